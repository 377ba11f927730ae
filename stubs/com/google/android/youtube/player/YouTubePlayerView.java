/*
 * Stand-in for the YouTube Android Player API, which ships only with the YouTube app as its host
 * and which no registry here serves. It plays nothing: it tells which video would play.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The player's view. Its player shows the loaded video's id until it is released.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView screen;

    public YouTubePlayerView(Context context) {
        super(context);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        addView(screen);
    }

    /**
     * Hands the listener a player, or SERVICE_MISSING where the YouTube app is not installed.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // developerKey is ignored here; the real API also checks the key and app version, not only
        // installation.
        try {
            getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            private boolean playing;

            public void release() {
                playing = false;
                screen.setText("");
            }

            // Does nothing here; the real player changes its controls.
            public void setPlayerStyle(PlayerStyle style) {
            }

            public void loadVideo(String videoId) {
                playing = true;
                screen.setText("Playing video " + videoId);
            }

            public boolean isPlaying() {
                return playing;
            }
        }, false);
    }
}
