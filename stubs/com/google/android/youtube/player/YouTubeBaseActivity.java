/*
 * Stand-in for the YouTube Android Player API, which ships only with the YouTube app as its host
 * and which no registry here serves. It plays nothing: it tells which video would play.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity a YouTubePlayerView's player belongs to.
 */
public class YouTubeBaseActivity extends Activity {
}
