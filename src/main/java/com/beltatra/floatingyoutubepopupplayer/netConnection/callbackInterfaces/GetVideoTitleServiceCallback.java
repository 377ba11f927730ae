/*
 * Reports success, or failure with a message, when fetching a video title.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces;

public interface GetVideoTitleServiceCallback {
	public void onRetrievedVideoTitleSuccessfully();

	public void onRetrievedVideoTitleFailed(String message);
}
