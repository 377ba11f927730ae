/*
 * Screen the app shows when the YouTube check fails. It lays out a single update button and acts
 * as that button's click listener, sending a view intent for YouTube's store page, which the
 * device's store app opens.
 */
package com.beltatra.floatingyoutubepopupplayer.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beltatra.floatingyoutubepopupplayer.R;

/**
 * Shown when the YouTube app is missing or too old; its button opens YouTube's store page.
 */
public class YouTubeNotUpToDateActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_tube_not_up_to_date);

		Button updateBtn = (Button) findViewById(R.id.updateYouTubeBtn);
		updateBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Whichever installed store app handles the market scheme opens this link. The activity is
		// not finished, so returning from the store lands back here.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")));
	}
}
