/*
 * Sends a search text to the server through NetConnection.performGet and passes the result to a
 * SearchForVideosServiceCallback. A reply that parses as JSON counts as success, with no data
 * attached. Any request or parse failure is reported with the exception's message.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.services;

import com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces.SearchForVideosServiceCallback;
import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;

import org.json.JSONObject;

public class SearchForVideosService extends NetConnection {

    private final String API_CALL = "start";
    private SearchForVideosServiceCallback searchForVideosServiceCallback;

    public SearchForVideosService(SearchForVideosServiceCallback callback) {
        this.searchForVideosServiceCallback = callback;
    }

    @Override
    protected void onLoadStarted() {

    }

    @Override
    protected void onLoadFinished(JSONObject jObject) {
        searchForVideosServiceCallback.onSearchRetrievedSuccessfully();
    }

    @Override
    protected void onError(Throwable error) {
        searchForVideosServiceCallback.onSearchFailed(error.getMessage());
    }

    public void searchForVideos(String s) {
        // performGet URL-encodes the search text, so spaces and symbols such as "&" do not break
        // the query string.
        this.performGet("s",s);
    }
}
