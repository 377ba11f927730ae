/*
 * Reports success, or failure with a message, when fetching featured videos.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces;

public interface GetFeaturedVideosServiceCallback {
	public void onRetrievedFeaturedVideosSuccessfully();

	public void onRetrievedFeaturedVideosFailed(String message);
}
