/*
 * Reads and writes app settings and counters in one private SharedPreferences file, reached
 * through a lazily created shared instance that holds the application context. Each getter reopens
 * the file by name and supplies its own default when the key is absent. Each setter opens a fresh
 * editor and calls apply, which updates memory at once and writes to disk in the background. The
 * stored update time drives a weekly refresh check.
 */
package com.wellalor.myCopy.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AppPrefs {
    private static AppPrefs instance = null;

    private Context context;

    private AppPrefs(Context context) {
        this.context = context;
    }

    /**
     * Checks the instance once without the lock and again inside it, so only the first caller
     * constructs it; the application context is kept rather than the caller's.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (AppPrefs.class) {
            if (instance != null) {
                return instance;
            }

            instance = new AppPrefs(context.getApplicationContext());

            return instance;
        }
    }

    private SharedPreferences getPrefs() {
        return this.context.getSharedPreferences("MyCopy:SharedPreference", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return this.getPrefs().edit();
    }

    public void setFirstOpenTime(long firstRunTime) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong("MyCopy.FirstOpenTime", firstRunTime);
        editor.apply();
    }

    public void setNeedOnboarding(boolean need) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("MyCopy.NeedOnboarding", need);
        editor.apply();
    }

    public int getDayToDaySessionsCount() {
        // Defaults to 1, not 0, when nothing has been stored.
        return getPrefs().getInt("MyCopy.DayToDaySessionsCount", 1);
    }

    public long getDayToDayTime() {
        // Returns -1 when no time has been stored.
        return getPrefs().getLong("MyCopy.DayToDayTime", -1);
    }

    public long getFirstOpenTime() {
        // -1 means setFirstOpenTime was never called; AnalyticsTracker relies on this to skip its
        // first-session event.
        return this.getPrefs().getLong("MyCopy.FirstOpenTime", -1);
    }

    public boolean getRateShowNeed() {
        return this.getPrefs().getBoolean(Keys.rateShowNeedKey, true);
    }

    public boolean getNeedOnboarding() {
        return this.getPrefs().getBoolean("MyCopy.NeedOnboarding", true);
    }

    public long getCountLightPremium() {
        return getPrefs().getLong("MyCopy:CountLightPremium", 0);
    }

    public String getPurchasePrice() {
        // The fixed string is returned until setPurchasePrice stores a value.
        return getPrefs().getString("MyCopy:PurchasePrice", "$22.80");
    }

    public long getRateCounter() {
        return getPrefs().getLong("MyCopy:RateCounter", 1);
    }

    public void setUpdateJsonTime() {
        SharedPreferences.Editor editor = getEditor();
        // Stores the current wall-clock time in epoch milliseconds, which isUpdateJsonDue later
        // compares against.
        editor.putLong("MyCopy:UpdateJsonTime", Calendar.getInstance().getTime().getTime());
        editor.apply();
    }

    public void setRateCounter(long count) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong("MyCopy:RateCounter", count);
        editor.apply();
    }

    public int getCountSessions() {
        return getPrefs().getInt("MyCopy.CountSessions", 0);
    }

    public boolean getDaySessionEvent() {
        return getPrefs().getBoolean("MyCopy.DaySessionEvent", false);
    }

    public void setDayToDaySessionsCount(int count) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("MyCopy.DayToDaySessionsCount", count);
        editor.apply();
    }

    public void setCountLightPremium(long count) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong("MyCopy:CountLightPremium", count);
        editor.apply();
    }

    public void setDaySessionEvent(boolean need) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("MyCopy.DaySessionEvent", need);
        editor.apply();
    }

    public void setRateShowNeed(boolean need) {
        // Uses the key from Keys rather than a literal, matching getRateShowNeed.
        getEditor().putBoolean(Keys.rateShowNeedKey, need).apply();
    }

    public void setCountSessions(int count) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("MyCopy.CountSessions", count);
        editor.apply();
    }

    public void setDayToDayTime(long time) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong("MyCopy.DayToDayTime", time);
        editor.apply();
    }

    public void setPurchasePrice(String price) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("MyCopy:PurchasePrice", price);
        editor.apply();
    }

    public boolean isUpdateJsonDue() {
        long savedTime = getPrefs().getLong("MyCopy:UpdateJsonTime", -1);
        long currentTime = Calendar.getInstance().getTime().getTime();
        long diffTime = currentTime - savedTime;
        // The conversion truncates, so 7 days and 23 hours becomes 7 and is not yet due; the gap
        // must reach 8 whole days.
        long days = TimeUnit.DAYS.convert(diffTime, TimeUnit.MILLISECONDS);
        // When no time was ever saved, savedTime is -1 and the gap spans the whole epoch, so the
        // check returns true.
        return days > 7;
    }
}
