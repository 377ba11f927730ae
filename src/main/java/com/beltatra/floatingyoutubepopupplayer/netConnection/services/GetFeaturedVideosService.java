/*
 * Asks the server for featured videos through NetConnection.performGet and passes the outcome to a
 * GetFeaturedVideosServiceCallback. Success is reported when the reply parses as JSON; otherwise
 * the failure is reported with the exception's message. The parsed JSON itself is not handed on.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.services;

import com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces.GetFeaturedVideosServiceCallback;
import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;

import org.json.JSONObject;

public class GetFeaturedVideosService extends NetConnection {

    private final String API_CALL = "start";
    GetFeaturedVideosServiceCallback callBack;

    public GetFeaturedVideosService(GetFeaturedVideosServiceCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onLoadStarted() {

    }

    @Override
    protected void onLoadFinished(JSONObject jObject) {
        callBack.onRetrievedFeaturedVideosSuccessfully();
    }

    @Override
    protected void onError(Throwable error) {
        callBack.onRetrievedFeaturedVideosFailed(error.getMessage());
    }

    public void getFeaturedVideos() {
        // Both query values are fixed, so every call sends the same request.
        performGet("f", "ax9iuxa1");
    }
}
