/*
 * Asks the server about one video through NetConnection.performGet and passes the outcome to a
 * GetVideoTitleServiceCallback. Success is reported when the reply parses as JSON, with no data
 * attached; otherwise the failure is reported with the exception's message.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.services;

import com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces.GetVideoTitleServiceCallback;
import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;

import org.json.JSONObject;

public class GetVideoTitleService extends NetConnection {

    private final String API_CALL = "start";
    GetVideoTitleServiceCallback callBack;

    public GetVideoTitleService(GetVideoTitleServiceCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onLoadStarted() {

    }

    @Override
    protected void onLoadFinished(JSONObject jObject) {
        callBack.onRetrievedVideoTitleSuccessfully();
    }

    @Override
    protected void onError(Throwable error) {
        callBack.onRetrievedVideoTitleFailed(error.getMessage());
    }

    public void getVideoTitle(String videoID) {
        // performGet URL-encodes the video ID and sends it as the q parameter.
        performGet("v", videoID);
    }
}
