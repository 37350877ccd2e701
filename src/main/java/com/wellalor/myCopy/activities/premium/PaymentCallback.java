package com.wellalor.myCopy.activities.premium;

/**
 * Told by PremiumManager when a purchase has completed.
 */
public interface PaymentCallback {
    void onPurchaseComplete();
}
