/*
 * Shows a subscription offer whose price text starts from the value saved in AppPrefs and is
 * refreshed whenever PremiumManager broadcasts priceReceivedKey. Each activity instance creates
 * one PremiumManager, forwards activity results to it so the billing flow can finish, and releases
 * it in onDestroy along with the price receiver. A subclass changes only where the user goes
 * afterwards, by overriding leave().
 */
package com.wellalor.myCopy.activities.premium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellalor.myCopy.MyCopyApplication;
import com.wellalor.myCopy.R;
import com.wellalor.myCopy.util.AppPrefs;
import com.wellalor.myCopy.util.Keys;

/**
 * The premium offer: the quarterly price, kept up to date from billing, a button that subscribes
 * and a close button. Close, Back and a completed purchase all leave through leave().
 */
public class PremiumActivity extends AppCompatActivity implements PaymentCallback {
    PremiumManager premiumManager;
    TextView priceText;

    /**
     * The broadcast carries no extras, so the price is read back from AppPrefs, where
     * PremiumManager writes it before sending.
     */
    private final BroadcastReceiver priceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            priceText.setText(AppPrefs.getInstance(context).getPurchasePrice());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        priceText = findViewById(R.id.priceText);
        priceText.setText(AppPrefs.getInstance(this).getPurchasePrice());
        // Registered after the stored price is shown, so a price that arrives later replaces it;
        // the registration is undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(priceReceiver, new IntentFilter(Keys.priceReceivedKey));

        // The simple class name is the purchase source, so the subclass reports as
        // "LightPremiumActivity"; this activity is also the callback that leaves on purchase.
        premiumManager = new PremiumManager(this, ((MyCopyApplication) getApplication()).getAnalytics(), getClass().getSimpleName(), this);
        // The billing flow is launched from this activity, so its result comes back through
        // onActivityResult below.
        findViewById(R.id.buttonNext).setOnClickListener(v -> premiumManager.purchaseQuarterly(this));
        findViewById(R.id.premium_close).setOnClickListener(v -> leave());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing processor recognises are consumed there; only the others reach the
        // default handling.
        if (!premiumManager.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back skips the default finish so that a subclass's leave() also runs here.
        leave();
    }

    @Override
    public void onPurchaseComplete() {
        leave();
    }

    /**
     * Only finishes; LightPremiumActivity also ends onboarding and opens Startup.
     */
    protected void leave() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the manager is released, so a late price broadcast cannot reach a
        // destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(priceReceiver);
        premiumManager.release();
        super.onDestroy();
    }
}
