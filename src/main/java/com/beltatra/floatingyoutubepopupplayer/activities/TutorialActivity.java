/*
 * Shows a five-row tutorial list built from string and drawable resources through
 * MobileArrayAdapter, along with a purchase button and a player-launch handler. The purchase
 * button is hidden when MainActivity reports full version or disallows upgrades. Otherwise it
 * opens PurchasingActivity, and that result decides whether the button stays shown. Launching the
 * player calls through the static MainActivity.mainActivity reference and then closes this screen.
 */
package com.beltatra.floatingyoutubepopupplayer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.beltatra.floatingyoutubepopupplayer.MainActivity;
import com.beltatra.floatingyoutubepopupplayer.R;

/**
 * A tutorial activity describing the steps to use our app.
 */
public class TutorialActivity extends Activity {
	Button purchaseBtn;
    Button launchPlayerBtn;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
        
		// create the various Steps to show
		TutorialStep[] steps = createTutorialSteps();
        
		// Now populate the List with these steps
		ListView listView = (ListView) findViewById(R.id.listView1);
		// The array order sets the displayed numbering, because the adapter numbers rows by
		// position.
		listView.setAdapter(new MobileArrayAdapter(this, steps));
        
		purchaseBtn = (Button) findViewById(R.id.purchaseBtn);
        launchPlayerBtn = (Button) findViewById(R.id.videoSelectionBtn);
        
		// If they've already purchased or upgrading isn't offered, hide the Purchase Button
		if (MainActivity.mIsFullVersion || !MainActivity.ALLOW_UPGRADE_POPUP) purchaseBtn.setVisibility(View.GONE);
	}
    
	/**
	 * Returns a new array on each call, with steps in display order, each pairing a string
	 * resource with a drawable. A step added to the returned array shows up as the next numbered
	 * row.
	 */
	protected TutorialStep[] createTutorialSteps() {
		// fill information for step 1
		TutorialStep step1 = new TutorialStep();
		step1.description = getString(R.string.tutorial_step1);
		step1.drawableID = R.drawable.tutorial_step1_youtubeicon;
        
		// fill information for step 2
		TutorialStep step2 = new TutorialStep();
		step2.description = getString(R.string.tutorial_step2);
		step2.drawableID = R.drawable.tutorial_step2_search;
        
		// fill information for step 3
		TutorialStep step3 = new TutorialStep();
		step3.description = getString(R.string.tutorial_step3);
		step3.drawableID = R.drawable.tutorial_step3_share;
        
		// fill information for step 4
		TutorialStep step4 = new TutorialStep();
		step4.description = getString(R.string.tutorial_step4);
		step4.drawableID = R.drawable.tutorial_step4_floating;
        
		// fill information for step 5
		TutorialStep step5 = new TutorialStep();
		step5.description = getString(R.string.tutorial_step5);
		step5.drawableID = R.drawable.tutorial_step5_watch;
        
		// Fill the steps list
		return new TutorialStep[] { step1, step2, step3, step4, step5 };
	}
    
	public void getFullVersion(View view) {
		Log.i("CLICKED", "CLICKED");
		// Uses PURCHASING_INTENTION as the request code, which onActivityResult below filters on.
		Intent myintent = new Intent(TutorialActivity.this, PurchasingActivity.class);
		startActivityForResult(myintent, PurchasingActivity.PURCHASING_INTENTION);
	}
    
    public void onLaunchVideoSelection(View view) {
        // Calls the static MainActivity.mainActivity reference directly, so that reference must be
        // set when this runs. This screen then finishes.
        MainActivity.mainActivity.showYouTubeSearchWindow(); // launch the main video selection activity
		finish();
    }
    
	// Callback when PurchasingActivity finishes.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the purchase request change the button. Other request codes are
		// ignored.
		if (requestCode == PurchasingActivity.PURCHASING_INTENTION) {
			if (resultCode == PurchasingActivity.PURCHASING_INTENT_RESULT_SUCCESS) { // Result successful
				purchaseBtn.setVisibility(View.GONE);
			} else {
				// Any result other than PURCHASING_INTENT_RESULT_SUCCESS, including 5 or a cancel,
				// makes the button visible again.
				purchaseBtn.setVisibility(View.VISIBLE);
			}
		}
	}
}
