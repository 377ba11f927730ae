/*
 * Runs the in-app purchase of the full-version product and reports the outcome through the
 * activity result. If MainActivity.mIsFullVersion is already set, onCreate finishes at once.
 * Otherwise it starts IabHelper setup, and a successful setup chains into an inventory query. That
 * query overwrites and saves the flag, then either finishes or launches the purchase flow when the
 * product isn't owned. Every path ends in completedPayment, which derives the result only from the
 * shared static flag and finishes. onActivityResult routes the purchase screen's result back to
 * the helper, and onDestroy disposes of it.
 */
package com.beltatra.floatingyoutubepopupplayer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.beltatra.floatingyoutubepopupplayer.MainActivity;
import com.beltatra.floatingyoutubepopupplayer.R;
import com.beltatra.floatingyoutubepopupplayer.util.IabHelper;
import com.beltatra.floatingyoutubepopupplayer.util.IabResult;
import com.beltatra.floatingyoutubepopupplayer.util.Inventory;
import com.beltatra.floatingyoutubepopupplayer.util.Purchase;

public class PurchasingActivity extends Activity {	
	/**
	 * Request code that callers pass to startActivityForResult. TutorialActivity checks for it in
	 * its onActivityResult.
	 */
	public static final int PURCHASING_INTENTION = 11;
	/**
	 * Set only when the full-version flag is true at the moment completedPayment runs. Callers
	 * compare against it to treat the upgrade as done.
	 */
	public static final int PURCHASING_INTENT_RESULT_SUCCESS = 7;
    
	// Debug tag, for logging
	static final String TAG = "PurchasingActivity";
    
	// SKU (Product ID) for the full version
	static final String SKU_FULLVERSION = "com.beltatra.floatingyoutubepopupplayer.fullversion";
    
	// the helper object
	IabHelper mHelper;
    
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// If user is already full version, don't show this
		if (MainActivity.mIsFullVersion) {
			// Finishes with the success result without creating a helper, so mHelper stays null on
			// this path.
			completedPayment();
		} else { // Otherwise, allow them to purchase the full version
			setContentView(R.layout.activity_main);
            
			// compute your public key and store it in base64EncodedPublicKey
			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            
			// Create the helper, passing it our context and the public key to verify signatures with
			Log.d(TAG, "Creating IAB helper.");
			mHelper = new IabHelper(this, base64EncodedPublicKey);
            
			// enable debug logging (for a production application, you should set this to false).
			mHelper.enableDebugLogging(true);
            
			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			Log.d(TAG, "Starting setup.");
			// Setup completes asynchronously, so the inventory query is chained from inside this
			// callback and runs only after setup reports success.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");
                    
					// On failure, complain finishes the activity with whatever the flag currently
					// holds. The return keeps the inventory query from starting.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						complain("Problem setting up in-app billing: " + result);
						return;
					}
                    
					// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}
    
	public void completedPayment() {
		// The result depends only on the shared static flag, not on whether a purchase happened
		// here. A user who was already full version also gets PURCHASING_INTENT_RESULT_SUCCESS.
		if (MainActivity.mIsFullVersion) {
			setResult(PURCHASING_INTENT_RESULT_SUCCESS);
		} else {
			// Didn't purchase the full version
			setResult(5);
		}
        
		finish();
	}
    
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
            
			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
            
			Log.d(TAG, "Query inventory was successful.");
            
			// Does the user have the premium upgrade?
			MainActivity.mIsFullVersion = inventory.hasPurchase(SKU_FULLVERSION);
            
			// Save the state to the SharedPreferences
			saveData();
            
			// By this point the flag has been replaced by the inventory's answer and persisted, so
			// a saved true becomes false if the inventory does not list SKU_FULLVERSION.
			Log.d(TAG,	"User is " + (MainActivity.mIsFullVersion ? "PREMIUM" : "NOT PREMIUM"));
            
			// When the product isn't owned, the purchase flow starts straight away without any
			// button press. When it is owned, the activity finishes with success.
			if (!MainActivity.mIsFullVersion) onUpgradeAppButtonClicked();
			else completedPayment(); // Already a premium user!
		}
	};
    
	// User clicked the "Upgrade to Premium" button.
	public void onUpgradeAppButtonClicked() {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		// Uses RC_REQUEST as the request code. The purchase screen's result comes back through
		// onActivityResult below, which forwards it to mHelper.
		mHelper.launchPurchaseFlow(this, SKU_FULLVERSION, RC_REQUEST, mPurchaseFinishedListener);
	}
    
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            
			// Is it a failure?
			if (result.isFailure()) {
				// A failed or cancelled purchase leaves the flag unchanged, so the caller gets the
				// non-success result unless the user was already full version.
				complain("Error purchasing: " + result);
				return;
			}
            
			Log.d(TAG, "Purchase successful.");
            
			// Only the full-version SKU updates the flag and finishes. A successful purchase of
			// any other SKU falls through and leaves the activity open.
			if (purchase.getSku().equals(SKU_FULLVERSION)) {
				// Full version purchase. Congratulate the user.
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert("Thank you for upgrading to the Full Version!");
                
				// Store the state
				MainActivity.mIsFullVersion = true;
                
				// Save the state to the SharedPreferences
				saveData();
                
				// The flag was set to true and saved just above, so this finishes with
				// PURCHASING_INTENT_RESULT_SUCCESS.
				completedPayment();
			}
		}
	};
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to mHelper first. The default Activity handling runs only when
		// handleActivityResult returns false.
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// Not handled by helper, so use the default
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
    
	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		// Very important:
		Log.d(TAG, "Destroying helper.");
		// The null check covers the full-version path in onCreate, where no helper is ever
		// created.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
        
		super.onDestroy();
	}
    
	// Logs the error and finishes with the current purchase state
	void complain(String message) {
		Log.d(TAG, "**** Floating YouTube Popup Error: " + message);
		alert("Error: " + message);
		// complain always ends the activity, and the returned result reflects the flag's value at
		// that moment.
		completedPayment();
	}
    
	void alert(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
    
	/**
	 * Saves data to the SharedPreferences
	 */
	void saveData() {
		// Always writes the same preferences file and FULLVERSION key. commit writes synchronously
		// on the calling thread, and its boolean return is ignored.
		SharedPreferences.Editor spe = this.getSharedPreferences("com.beltatra.floatingyoutubepopupplayer", Context.MODE_PRIVATE).edit();
		spe.putBoolean("FULLVERSION", MainActivity.mIsFullVersion);
		spe.commit();
		Log.d("Floating Youtube", "Saved data: mIsFullVersion = " + String.valueOf(MainActivity.mIsFullVersion));
	}
}
