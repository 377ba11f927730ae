/*
 * Decides what to show at launch and hosts the YouTube player used by the floating windows.
 * onCreate loads the saved full-version flag and view count and records the screen size. It then
 * checks the installed YouTube app, the purchase extra and any shared text, in that order.
 * Depending on the result it opens the update screen, the purchase screen, the floating search
 * window or the tutorial. Static fields keep the player, this activity, the screen size and the
 * pending video id beyond a single instance. showFullVersionWindow restarts this activity with the
 * purchase extra, and the purchase result reopens the search window.
 */
package com.beltatra.floatingyoutubepopupplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.beltatra.floatingyoutubepopupplayer.activities.PurchasingActivity;
import com.beltatra.floatingyoutubepopupplayer.activities.TrialEndedActivity;
import com.beltatra.floatingyoutubepopupplayer.activities.TutorialActivity;
import com.beltatra.floatingyoutubepopupplayer.activities.YouTubeNotUpToDateActivity;
import com.beltatra.floatingyoutubepopupplayer.floatingpopup.VideoSelectWindow;
import com.beltatra.floatingyoutubepopupplayer.utilities.apps.AppPackageUtilities;

import wei.mark.standout.StandOutMainActivityListener;
import wei.mark.standout.StandOutWindow;

/**
 * Entry activity: checks the installed YouTube app, then opens the purchase screen,
 * the floating video search window or the tutorial.
 */
public class MainActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, StandOutMainActivityListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * YouTube player that plays your video in your apps custom user interface.
     */
    public static YouTubePlayer player;
    /**
     * Filled by setScreenDimensions during onCreate; both stay 0 until the first onCreate runs.
     */
    public static int screenHeight, screenWidth;

    public static boolean ALLOW_UPGRADE_POPUP = true;

    public static int NUM_VIEWS_TILL_TRIAL_ENDED_POPUP = 8;
    /**
     * Static, and loadData reads preferences only while this is false, so once true it stays true
     * for the process.
     */
    public static boolean mIsFullVersion = false;
    public static int numViewed = 0;

    /**
     * Fallbacks passed to getBoolean and getInt in loadData when the preference keys are absent.
     */
    public boolean DEFAULT_IS_FULL_VERSION = false;
    public int DEFAULT_NUM_VIEWS = 0;

    /**
     * Video id parsed from a shared link or passed to showFullVersionWindow; endApp resets it to
     * the empty string.
     */
    public static String pendingYoutubeVideo = "";
    public static MainActivity mainActivity;

    /**
     * Extra key set to true by showFullVersionWindow and read in onCreate to choose the purchase
     * branch.
     */
    public String ACTIVITY_START_PURCHASE = "ACTIVITY_START_PURCHASE";

    public static YouTubePlayerView youtubePlayerView;

    /**
     * Since the video id is dynamic we need to save it globally
     */
    private String videoFileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any branch runs, so the static reference points at the newest instance.
        mainActivity = this;

        loadData();
        setScreenDimensions();

        StandOutWindow.mainActivity = this;

        boolean isYouTubeUpToDate = AppPackageUtilities.isYouTubeUpToDate(this);

        boolean autoStartPurchaseMode = false;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            autoStartPurchaseMode = b.getBoolean(ACTIVITY_START_PURCHASE, false);
        }

        // An outdated YouTube app takes precedence, even when the purchase extra or a shared link
        // is present.
        if(!isYouTubeUpToDate){
          Intent myintent = new Intent(this, YouTubeNotUpToDateActivity.class);
          startActivity(myintent);
          finish();

        } else if(autoStartPurchaseMode){
            //show purchase activity
            Intent dialogIntent = new Intent(this, PurchasingActivity.class);
            // The purchase screen's answer arrives in onActivityResult under PURCHASING_INTENTION.
            startActivityForResult(dialogIntent, PurchasingActivity.PURCHASING_INTENTION);

        } else if(hasIncomingYoutubeURL())
              showYouTubeSearchWindow();
            else{
              //open tutorial
              Intent myintent = new Intent(this, TutorialActivity.class);
              startActivity(myintent);
            }
    }

    public void showYouTubeSearchWindow(){
        Log.i("SEARCH","showYouTubeSearchWindow");
        // Releases the previous player before a new search window is shown.
        if(MainActivity.player!=null)
            MainActivity.player.release();

        // Closing every VideoSelectWindow first leaves exactly one window open, at DEFAULT_ID.
        StandOutWindow.closeAll(this, VideoSelectWindow.class, false);
        StandOutWindow.show(this, VideoSelectWindow.class, StandOutWindow.DEFAULT_ID);

        // Going home leaves the floating window showing over the launcher.
        returnToHome();
    }

    public void playSelectedVideo(String video) {

        // Kept in a field because initialize reports back asynchronously and
        // onInitializationSuccess loads this id.
        videoFileId = video;
        youtubePlayerView = new YouTubePlayerView(this);

        youtubePlayerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    public void showFullVersionWindow(String pendingVideoID){

      pendingYoutubeVideo = pendingVideoID;
      StandOutWindow.closeAll(this, VideoSelectWindow.class);

      Intent dialogIntent = new Intent(this, MainActivity.class);
      // Together with CLEAR_TASK, this starts a fresh MainActivity whose onCreate sees the
      // purchase extra set to true.
      dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

      Bundle mBundle=new Bundle();
      mBundle.putBoolean(ACTIVITY_START_PURCHASE, true);
      dialogIntent.putExtras(mBundle);
      startActivity(dialogIntent);
    }


    /**
     * Sends the user to the home screen.
     */
    public void returnToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    private void setScreenDimensions(){
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * Returns true for any non-null shared text and stores the extracted id in
     * pendingYoutubeVideo.
     */
    private boolean hasIncomingYoutubeURL(){
        String videoFileName = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        if(videoFileName==null)
            return false;

        // The id follows the first '=', or the last '/' of a short link that has none.
        int indexOfEquals = videoFileName.indexOf('=');
        int start = (indexOfEquals<0 ? videoFileName.lastIndexOf('/') : indexOfEquals)+1;
        int indexOfAnd = videoFileName.indexOf('&', start);

        if(indexOfAnd<0)
            videoFileName = videoFileName.substring(start,videoFileName.length());
        else
            videoFileName = videoFileName.substring(start,indexOfAnd);

        pendingYoutubeVideo = videoFileName;
        Log.i("EXTRAS",videoFileName);

        return true;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's dialog under RECOVERY_DIALOG_REQUEST, so its
        // result comes back through onActivityResult.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // error_player is used as a format string, with the error reason filling its
            // placeholder.
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("Floating Popup", "Request Code" + requestCode);
        Log.i("Floating Popup", "Result Code" + resultCode);


        // PURCHASING_INTENTION is the purchase screen started in onCreate; the search window opens
        // whatever that screen returns. Other requests, such as RECOVERY_DIALOG_REQUEST, open it
        // only on INTENT_PLAY_VIDEO.
        if(requestCode == PurchasingActivity.PURCHASING_INTENTION){
            showYouTubeSearchWindow();
        }else
             if(resultCode==TrialEndedActivity.INTENT_PLAY_VIDEO) {
                 showYouTubeSearchWindow();
        }
    }

    /**
     * Start playing the video
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        MainActivity.player = player;


        // When wasRestored is true the player has restored its own state, so the video is not
        // loaded again.
        if (!wasRestored) {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.loadVideo(videoFileId);
        }

    }

    /**
     * Reads the keys FULLVERSION and NUMVIEWED from private preferences, and skips the read once
     * the full version is known.
     */
    void loadData() {
        if(!mIsFullVersion) {
            SharedPreferences sp = getSharedPreferences("com.beltatra.floatingyoutubepopupplayer", Context.MODE_PRIVATE);
            mIsFullVersion = sp.getBoolean("FULLVERSION", DEFAULT_IS_FULL_VERSION);
            numViewed = sp.getInt("NUMVIEWED", DEFAULT_NUM_VIEWS);

            Log.d("Floating Youtube", "Loaded data: mIsFullVersionn = " + String.valueOf(mIsFullVersion));
        }
    }

    @Override
    public void endApp() {
        // Clears the pending id before finishing, so no video carries over.
        pendingYoutubeVideo="";
        finish();
    }
}
