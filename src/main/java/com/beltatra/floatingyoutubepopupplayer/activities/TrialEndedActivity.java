/*
 * Shows the end-of-trial screen with two purchase buttons and a play-video button. Either purchase
 * button opens PurchasingActivity for a result. The play button, or a purchase that returns
 * PURCHASING_INTENT_RESULT_SUCCESS, finishes this activity with INTENT_PLAY_VIDEO. Any other
 * purchase result leaves the screen open.
 */
package com.beltatra.floatingyoutubepopupplayer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.beltatra.floatingyoutubepopupplayer.R;

public class TrialEndedActivity extends Activity implements View.OnClickListener {
	Button purchaseBtn;
	Button purchaseBtn2;
	Button playVideoBtn;
    
	/**
	 * Result code returned whenever this activity ends through finishActivityAndPlayVideo. Leaving
	 * by another route, such as Back, keeps Android's default cancelled result.
	 */
	public static final int INTENT_PLAY_VIDEO = 6;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_ended);
        
		purchaseBtn = (Button) findViewById(R.id.fullVersionBtn);
		purchaseBtn.setOnClickListener(this);
        
		purchaseBtn2 = (Button) findViewById(R.id.purchaseBtn2);
		purchaseBtn2.setOnClickListener(this);
        
		playVideoBtn = (Button) findViewById(R.id.playVideoBtn);
		playVideoBtn.setOnClickListener(this);
	}
    
	/*
	 * Handle clicking of the buttons
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference. Any clicked view other than the two purchase
		// buttons is treated as the play button.
		if (v == purchaseBtn || v == purchaseBtn2) {
			Log.i("Floating Popup", "Purchase Btn");
			Intent myintent = new Intent(TrialEndedActivity.this, PurchasingActivity.class);
			startActivityForResult(myintent, PurchasingActivity.PURCHASING_INTENTION);
		} else {
			Log.i("Floating Popup", "Play Video Btn");
            
			finishActivityAndPlayVideo();
		}
	}
    
	// Callback when activity finishes.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not requestCode. Any other value, such as 5 from
		// PurchasingActivity, keeps this screen open.
		if (resultCode == PurchasingActivity.PURCHASING_INTENT_RESULT_SUCCESS) { // Result successful
			finishActivityAndPlayVideo(); // end the activity and play the video if they bought it
		}
	}
    
	protected void finishActivityAndPlayVideo() {
		setResult(INTENT_PLAY_VIDEO);
		finish();
	}
}
