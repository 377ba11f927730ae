/*
 * Reports success, or failure with a message, for a video search.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces;

public interface SearchForVideosServiceCallback {
	public void onSearchRetrievedSuccessfully();

	public void onSearchFailed(String message);
}
