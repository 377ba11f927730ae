/*
 * Stand-in for the store's in-app billing service, which can't be had here. It answers unpaid:
 * nothing is owned and every purchase fails, unless a test marks a SKU as bought.
 */
package com.beltatra.floatingyoutubepopupplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    private static final Set<String> bought = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: whether the store owns sku.
     */
    public static void setBought(String sku, boolean owned) {
        if (owned)
            bought.add(sku);
        else
            bought.remove(sku);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Answers at once on the caller's thread; the library's helper queries on a background
        // thread.
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."),
                new Inventory(new HashSet<String>(bought)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Answers at once; the library's helper starts the store's purchase screen and answers
        // through handleActivityResult.
        if (bought.contains(sku))
            listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(sku));
        else
            listener.onIabPurchaseFinished(new IabResult(IabResult.UNPAID, "Not paid"), null);
    }

    /**
     * The stand-in starts no store activity, so no result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
