/*
 * Checks the floating StandOut windows: the back button's two steps, the YouTube button, the
 * limits on drag and resize, bringing a window to the front, and the persistent notifications that
 * close windows. touch sends raw MotionEvents straight to a view, and tapNotification fires the
 * content intent of a service's foreground notification, as a tap on it does.
 */
package com.beltatra.floatingyoutubepopupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.beltatra.floatingyoutubepopupplayer.floatingpopup.PlayerWindow;
import com.beltatra.floatingyoutubepopupplayer.floatingpopup.VideoSelectWindow;

import org.junit.Test;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

public class WindowTest extends AppTest {

    void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant, with no meta keys.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Sends the intent of the service's persistent notification, as a tap on it does.
     */
    void tapNotification(Class<?> service) throws Exception {
        Service running = host.services.get(service).get();
        // The window's service must still be running, or get(service) finds nothing.
        shadowOf(running).getLastForegroundNotification().contentIntent.send();
        host.handOn();
    }

    @Test
    public void backReturnsFromVideoToListAndThenResetsToFeatured() throws Exception {
        launch("https://www.youtube.com/watch?v=" + VIDEO);
        Window window = window(VideoSelectWindow.class);
        click(window, R.id.backBtn);
        // The first back leaves the video: the player is released and the list container replaces
        // the video.
        assertNull(MainActivity.player);
        assertEquals(View.VISIBLE, window.findViewById(R.id.displayContainer).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.videoContainer).getVisibility());

        EditText search = window.findViewById(R.id.searchInput);
        search.setText("guitar");
        // A second back, with the list already showing, clears the search text.
        click(window, R.id.backBtn);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void youtubeButtonOpensThePlayingVideoAndYouTubeInFrontEndsTheWindow() throws Exception {
        MainActivity main = launch("https://www.youtube.com/watch?v=" + VIDEO);
        click(window(VideoSelectWindow.class), R.id.launchYoutubeBtn);
        // The last outside intent opens the video through the vnd.youtube scheme with its id.
        assertEquals("vnd.youtube:" + VIDEO, host.outside.get(host.outside.size() - 1).getDataString());

        // The window checks every 3 seconds whether YouTube is in front.
        assertTrue(host.waitFor(() -> window(VideoSelectWindow.class) == null));
        // The window closing also finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void dragStopsAtScreenEdgeAndResizeAtMinimumSize() throws Exception {
        launch("https://www.youtube.com/watch?v=" + VIDEO);
        Window window = window(VideoSelectWindow.class);
        DisplayMetrics screen = host.app.getResources().getDisplayMetrics();
        View titlebar = window.findViewById(R.id.titlebar);
        touch(titlebar, MotionEvent.ACTION_DOWN, 100, 10);
        // A move far past the screen's top right clamps the window to the right edge, x equal to
        // screen width minus window width, for example 1080 - 600 = 480, and to the top, y 0.
        touch(titlebar, MotionEvent.ACTION_MOVE, 5000, -5000);
        assertEquals(screen.widthPixels - window.params.width, window.params.x);
        assertEquals(0, window.params.y);

        View corner = window.findViewById(R.id.corner);
        touch(corner, MotionEvent.ACTION_DOWN, 500, 500);
        // Moving the corner back by 500 in each direction would shrink the window below its
        // minimum, so the size stops at minWidth and minHeight.
        touch(corner, MotionEvent.ACTION_MOVE, 0, 0);
        assertEquals(window.params.minWidth, window.params.width);
        assertEquals(window.params.minHeight, window.params.height);
    }

    @Test
    public void searchNotificationEndsAppAndPlayerNotificationClosesOnlyItsWindow() throws Exception {
        MainActivity main = launch("https://www.youtube.com/watch?v=" + VIDEO);
        main.playSelectedVideo("31iEl2hpChY");
        // A second window for the player alone, at the default id; it has no back button.
        StandOutWindow.show(main, PlayerWindow.class, StandOutWindow.DEFAULT_ID);
        host.handOn();
        Window player = window(PlayerWindow.class);
        assertEquals("Youtube Player\nPlaying video 31iEl2hpChY\n", Host.texts(player));
        assertEquals(View.GONE, player.findViewById(R.id.backBtn).getVisibility());

        // A tap on the window behind brings it to the front.
        touch(window(VideoSelectWindow.class), MotionEvent.ACTION_DOWN, 50, 50);
        touch(window(VideoSelectWindow.class), MotionEvent.ACTION_UP, 50, 50);
        host.handOn();
        // The last of host.windows() is taken as the one in front.
        assertTrue(host.windows().get(host.windows().size() - 1) instanceof Window);
        assertEquals(window(VideoSelectWindow.class), host.windows().get(host.windows().size() - 1));

        tapNotification(PlayerWindow.class);
        // The player's notification closes only its own window.
        assertNull(window(PlayerWindow.class));
        assertTrue(window(VideoSelectWindow.class) != null);

        tapNotification(VideoSelectWindow.class);
        assertNull(window(VideoSelectWindow.class));
        assertTrue(main.isFinishing());
        // The list window's notification ends the app: MainActivity finishes, the pending video is
        // cleared and the service is gone.
        assertEquals("", MainActivity.pendingYoutubeVideo);
        assertFalse(host.services.containsKey(VideoSelectWindow.class));
    }
}
