package com.beltatra.floatingyoutubepopupplayer;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

	/**
	 * Passed to YouTubePlayerView.initialize by MainActivity.playSelectedVideo.
	 */
	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String LICENSING_KEY = "YOUR_LICENSING_PUBLIC_KEY";

}
