/*
 * Stand-in for the YouTube Android Player API, which ships only with the YouTube app as its host
 * and which no registry here serves. It plays nothing: it tells which video would play.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void release();

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId);

    boolean isPlaying();

    enum PlayerStyle {
        /**
         * The real PlayerStyle also has MINIMAL and CHROMELESS.
         */
        DEFAULT
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
