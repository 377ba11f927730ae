/*
 * Floating StandOut window that shows the player view which MainActivity holds in a static field.
 * When StandOut builds the window body, the player view is added into the inflated body layout and
 * a timer starts. Every 3 seconds the timer runs a YouTube-detection task that is given this
 * window as its listener. endService stops the service and finishes MainActivity. The window size
 * comes from the screen height at a 16:9 ratio, pinch resizing is allowed down to a minimum, and
 * the persistent notification closes the window.
 */
package com.beltatra.floatingyoutubepopupplayer.floatingpopup;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beltatra.floatingyoutubepopupplayer.MainActivity;
import com.beltatra.floatingyoutubepopupplayer.R;
import com.beltatra.floatingyoutubepopupplayer.customEvents.EndPopupPlayerListener;
import com.beltatra.floatingyoutubepopupplayer.timer.DetectYouTubeRunningTimerTask;
import com.beltatra.floatingyoutubepopupplayer.utilities.DisplayUtilities;

import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class PlayerWindow extends StandOutWindow implements EndPopupPlayerListener {

    /**
     * Width-to-height ratio used for both the default and the minimum window width.
     */
    final private static double THUMBNAIL_ASPECT_RATIO = 16.0/9.0;
    /**
     * Player height in dp; getParams adds 72 dp to it to get the window's minimum height.
     */
    final private static float PLAYER_VIEW_MINIMUM_HEIGHT_DP = 110.0f;
    // Runs DetectYouTubeRunningTimerTask; cancelled when the service is destroyed.
    private final Timer timer = new Timer();

    @Override
    public String getAppName() {
        return "Youtube Player";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.body, frame, true).findViewById(R.id.background);
        // Adding a view that still has a parent throws IllegalStateException, so youtubePlayerView
        // must not be attached to another layout at this point.
        mainLayout.addView(MainActivity.youtubePlayerView);

        checkForYouTubeAppRunning();
    }

    private void checkForYouTubeAppRunning() {
        TimerTask detectYouTubeTask = new DetectYouTubeRunningTimerTask(getApplicationContext(), this);
        timer.scheduleAtFixedRate(detectYouTubeTask, 3000, 3000); // check every 3 seconds
    }

    @Override
    public void onDestroy() {
        // Cancelling stops all later runs of the detection task; a run already in progress still
        // finishes.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void endService() {
        stopSelf();
        // Finishes MainActivity through its static reference, so mainActivity must be non-null
        // when this runs.
        MainActivity.mainActivity.finish();
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        int addedHeightForTopBar = (int)DisplayUtilities.convertDpToPixel(62, getApplicationContext());
        int viewHeight = MainActivity.screenHeight / 3;
        // The top-bar pixels are subtracted from the width, not added to the height. Example:
        // screenHeight 1920 gives height 640 and width (int)(640 * 16/9) = 1137, minus the pixels
        // for 62 dp, e.g. 1137 - 186 = 951.
        int viewWidth = ((int)(viewHeight * THUMBNAIL_ASPECT_RATIO)) - addedHeightForTopBar;
        // The minimum height is 182 dp (110 + 72) converted to pixels; the minimum width follows
        // from it at 16:9, less the same 62 dp allowance.
        int viewHeightMin = (int)DisplayUtilities.convertDpToPixel(PLAYER_VIEW_MINIMUM_HEIGHT_DP + 72, getApplicationContext());
        int viewWidthMin = (int)(viewHeightMin * THUMBNAIL_ASPECT_RATIO) - addedHeightForTopBar;
        return new StandOutLayoutParams(id, viewWidth, viewHeight, Integer.MIN_VALUE,
                Integer.MIN_VALUE, viewWidthMin, viewHeightMin);
    }

    @Override
    public int getFlags(int id) {
        // Dragging the body moves the window and pinching resizes it, while the title bar has
        // neither a close button nor a drop-down.
        return StandOutFlags.FLAG_DECORATION_SYSTEM
                | StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
                | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE
                | StandOutFlags.FLAG_DECORATION_CLOSE_DISABLE
                | StandOutFlags.FLAG_ADD_FUNCTIONALITY_DROP_DOWN_DISABLE;
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "Click to close the Youtube Popup";
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // Tapping the notification sends StandOut's close intent for this window id, whereas
        // VideoSelectWindow sends an end-app intent.
        return StandOutWindow.getCloseIntent(this, PlayerWindow.class, id);
    }
}
