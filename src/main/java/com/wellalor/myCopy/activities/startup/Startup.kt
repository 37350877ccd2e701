/*
 * Runs the app's start screen. On create it sets up billing and preferences, stores the first-open
 * time, logs session milestones to analytics, and may show a rating dialog. It then sends the user
 * either to onboarding or, on repeat launches without a subscription, to the premium screen. The
 * start button opens a chooser dialog. Results of requests 1 and 2 that premiumManager does not
 * consume come back here and are forwarded with an image Uri to MainActivity. imageUri lives in
 * the companion object and survives process restarts through saved instance state.
 */
package com.wellalor.myCopy.activities.startup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.wellalor.myCopy.MyCopyApplication
import com.wellalor.myCopy.R
import com.wellalor.myCopy.activities.MainActivity
import com.wellalor.myCopy.activities.onboarding.RegistrationViewPager
import com.wellalor.myCopy.activities.premium.PaymentCallback
import com.wellalor.myCopy.activities.premium.PremiumActivity
import com.wellalor.myCopy.activities.premium.PremiumManager
import com.wellalor.myCopy.util.AnalyticsTracker
import com.wellalor.myCopy.util.AppPrefs
import com.wellalor.myCopy.views.ChooserDialog
import com.wellalor.myCopy.views.RateDialog
import com.google.android.material.appbar.AppBarLayout
import android.content.Context

class Startup : AppCompatActivity(), PaymentCallback {

    override fun onPurchaseComplete() {}
    lateinit var premiumManager: PremiumManager
    lateinit var preferences:AppPrefs

    /**
     * Times are compared with Math.abs, so a clock set back still counts the gap by its size.
     */
    private fun trackSessions(){
        // daySessionEvent turns true after the first session more than 24 hours past first open,
        // so day_1_session is logged at most once.
        if (!preferences.daySessionEvent) {
            val curr = System.currentTimeMillis()
            if (Math.abs(curr - preferences.firstOpenTime) > 24 * 60 * 60 * 1000) {
                AnalyticsTracker.getInstance(this).logEvent("day_1_session")
                preferences.daySessionEvent = (true)
            }
        }
        val curr = System.currentTimeMillis()
        // Sessions are counted only during the first seven days (604,800,000 ms), so milestones
        // after that week are never logged.
        if (Math.abs(curr - preferences.firstOpenTime) < 7 * 24 * 60 * 60 * 1000) {
            preferences.countSessions = (preferences.countSessions + 1)
            when (preferences.countSessions) {
                1 -> AnalyticsTracker.getInstance(this).logEvent("ua_1_sessions_start")
                5 -> AnalyticsTracker.getInstance(this).logEvent("ua_5_sessions_start")
                10 -> AnalyticsTracker.getInstance(this).logEvent("ua_10_sessions_start")
                15 -> AnalyticsTracker.getInstance(this).logEvent("ua_15_sessions_start")
                20 -> AnalyticsTracker.getInstance(this).logEvent("ua_20_sessions_start")
                30 -> AnalyticsTracker.getInstance(this).logEvent("ua_30_sessions_start")
                50 -> AnalyticsTracker.getInstance(this).logEvent("ua_50_sessions_start")
            }
        }
        // A value of -1 means the daily streak has either finished or broken, and no later session
        // checks it again.
        if (preferences.dayToDaySessionsCount != -1) {
            // Example: dayToDayTime is T. A session at T+30h falls between 24h and 48h, so the
            // baseline moves to T+24h and the count rises. A session at T+10h changes nothing. A
            // session at T+50h breaks the streak.
            if (Math.abs(curr - preferences.dayToDayTime) > (24 * 60 * 60 * 1000)) {
                if (Math.abs(curr - preferences.dayToDayTime) < 2 * 24 * 60 * 60 * 1000) {
                    preferences.dayToDayTime = (preferences.dayToDayTime  + 24 * 60 * 60 * 1000)
                    preferences.dayToDaySessionsCount = (preferences.dayToDaySessionsCount + 1)
                    // Reaching 3 logs the event once and sets -1, so it is never logged again.
                    if (preferences.dayToDaySessionsCount >= 3) {
                        preferences.dayToDaySessionsCount = (-1)
                        AnalyticsTracker.getInstance(this).logEvent("1_session_each_3_days")
                    }
                } else {
                    preferences.dayToDaySessionsCount = (-1)
                }
            }
        }
    }


    private fun initBilling() {
        // The activity is passed both as the context and as the PaymentCallback.
        premiumManager = PremiumManager(this,(application as MyCopyApplication).analytics,"Light", this)
    }


    private fun openPlayStore() {
        try {
            // Tries the store app's market scheme first. If no app handles it, the same listing is
            // opened as a web URL.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun showRateDialog(){
        val rateDialog=RateDialog(this);
        // Not cancelable, so the back key or a tap outside cannot dismiss it.
        rateDialog.setCancelable(false);
        rateDialog.show();
    }

    fun Context.getStatusBarHeight(): Float {
        // Looks up the platform's status bar height dimension by name.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId).toFloat()
    }
    fun openOnboarding(){
        startActivity(Intent(this, RegistrationViewPager::class.java))
        // finish keeps the back key from returning to this screen after onboarding.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true result means premiumManager consumed the result, so neither the image handling
        // nor super runs.
        if (!premiumManager.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // imageUri is assigned before request 1 is launched, and restored in onCreate
                // when the process was restarted meanwhile.
                openMainWithUri(imageUri!!)
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.data != null){
                openMainWithUri(data.data!!)
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup)
        // Restores the Uri saved in onSaveInstanceState before any result can arrive.
        savedInstanceState?.getParcelable<Uri>("imageUri")?.let { imageUri = it }

        // premiumManager is lateinit and is read in onCreate, onActivityResult and onDestroy, so
        // it is set first.
        initBilling()
        preferences=AppPrefs.getInstance(this)
        // -1L marks a first launch. dayToDayTime starts from the same moment so the daily streak
        // counts from first open.
        if(preferences.firstOpenTime==-1L){
            preferences.firstOpenTime= System.currentTimeMillis();
            preferences.dayToDayTime=(preferences.firstOpenTime);
        }
        trackSessions();
        if(intent.hasExtra("rate")&&intent.getStringExtra("rate")=="yes"){
            showRateDialog();
        }

        if (AppPrefs.getInstance(this).needOnboarding) {
            openOnboarding()
        } else {
            // Example: the first launch raises the counter to 1, and nothing is shown. The second
            // raises it to 2 and opens PremiumActivity, then resets it to 1, so the next launch
            // reaches 2 again.
            preferences.countLightPremium = (preferences.countLightPremium + 1)
            if(!premiumManager.hasAnySubscription() && preferences.countLightPremium >= 2){
                preferences.countLightPremium = (1)
                val intent = Intent(this, PremiumActivity::class.java)
                startActivity(intent)
            }
        }

        val toolbar: Toolbar = findViewById(R.id.myToolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        // Pushes the toolbar below the status bar by that bar's pixel height.
        params.setMargins(0, getStatusBarHeight().toInt(),0,0)

        findViewById<Button>(R.id.startButton).setOnClickListener {
            ChooserDialog(this).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action_bar, menu)
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("imageUri", imageUri)
    }

    override fun onDestroy() {
        // Billing is released before the activity is torn down.
        premiumManager.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.rate_app ->{
                val preferences=AppPrefs.getInstance(this)
                // Cleared before the store opens, whether or not the store launch succeeds.
                preferences.rateShowNeed=(false);
                openPlayStore();
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmField var imageUri: Uri? = null
    }
    fun openMainWithUri(uri: Uri){
        val intent = Intent(this, MainActivity::class.java)
        // Sent as a string under the "uri" extra.
        intent.putExtra("uri", uri.toString());
        startActivity(intent)
    }
}
