/*
 * Checks the video list in VideoSelectWindow, which VideoDisplayAdapter fills through
 * EndlessAdapter: the featured videos with thumbnails, search results page by page, a blank search
 * returning to featured, and a tap that plays a video and counts the view. loaded polls the
 * wrapped adapter, whose count has only loaded videos, while the list's own count has one more
 * pending row as long as more may come.
 */
package com.beltatra.floatingyoutubepopupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.beltatra.floatingyoutubepopupplayer.floatingpopup.VideoSelectWindow;
import com.beltatra.floatingyoutubepopupplayer.list.VideoDisplayAdapter;
import com.beltatra.floatingyoutubepopupplayer.list.VideoInfo;
import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;

import org.junit.Test;

public class VideoListTest extends AppTest {

    /**
     * Waits until the list has loaded count videos.
     */
    ListAdapter loaded(int count) throws Exception {
        // Polls the wrapped adapter: five loaded videos with more still to fetch make six rows in
        // the list but five here.
        assertTrue(host.waitFor(() -> ((VideoDisplayAdapter) list().getAdapter()).getWrappedAdapter().getCount() == count));
        return ((VideoDisplayAdapter) list().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void windowOpensOnFiveFeaturedVideosWithThumbnails() throws Exception {
        launch(null);
        // With no link the tutorial is the second controller; its button opens the window.
        click(host.activities.get(1).get().getWindow().getDecorView(), R.id.videoSelectionBtn);
        ListView list = list();
        ListAdapter videos = loaded(5);
        assertEquals("Paper plane that flies far", ((VideoInfo) videos.getItem(0)).title);
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnailImage);
        // Thumbnails load later, so this polls until the row's image is a bitmap 64 pixels wide.
        assertTrue(host.waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 64));
        // The row after the last asks for more; all featured videos are there, so the list ends.
        assertTrue(Host.texts(list.getAdapter().getView(5, null, list)).contains("Loading, Please Wait"));
        // The fetch behind that row brings nothing and ends the list, so the count drops from 5
        // videos plus the pending row to 5.
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 5));
    }

    @Test
    public void failedFetchEndsTheListEmpty() throws Exception {
        // The first fetch fails, which in EndlessAdapter ends the list, so it shows 0 videos and
        // no pending row.
        NetConnection.SERVER_PART_URL = closedAddress();
        launch(null);
        click(host.activities.get(1).get().getWindow().getDecorView(), R.id.videoSelectionBtn);
        assertTrue(host.waitFor(() -> list().getAdapter().getCount() == 0));
    }

    @Test
    public void searchListsMatchesPageByPageAndBlankShowsFeatured() throws Exception {
        launch(null);
        click(host.activities.get(1).get().getWindow().getDecorView(), R.id.videoSelectionBtn);
        EditText search = window(VideoSelectWindow.class).findViewById(R.id.searchInput);
        InputMethodManager keyboard = host.app.getSystemService(InputMethodManager.class);
        // The soft keyboard must be shown for the key event to type into the field.
        keyboard.showSoftInput(search, 0);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
        assertEquals("g", search.getText().toString());
        search.setText("GUITAR");
        // Enter starts the search and hides the keyboard.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        ListAdapter videos = loaded(5);
        for (int i = 0; i < 5; i++)
            assertTrue(((VideoInfo) videos.getItem(i)).title.toLowerCase().contains("guitar"));

        // Selecting position 5 brings the pending row into view, whose getView starts the fetch of
        // the next page, here 2 more videos for 7 in all.
        list().setSelection(5);
        videos = loaded(7);
        assertEquals("Guitar strings changing", ((VideoInfo) videos.getItem(6)).title);

        search.setText("R&B");
        click(window(VideoSelectWindow.class), R.id.searchIconBtn);
        // The ampersand in the query must reach the search intact, finding one match.
        assertEquals("R&B vocal warm-ups", ((VideoInfo) loaded(1).getItem(0)).title);

        search.setText(" ");
        // A single space counts as blank, so the five featured videos return.
        click(window(VideoSelectWindow.class), R.id.searchIconBtn);
        assertEquals("Paper plane that flies far", ((VideoInfo) loaded(5).getItem(0)).title);
    }

    @Test
    public void tappedRowPlaysItsVideoAndCountsTheView() throws Exception {
        launch(null);
        click(host.activities.get(1).get().getWindow().getDecorView(), R.id.videoSelectionBtn);
        VideoInfo first = (VideoInfo) loaded(5).getItem(0);
        list().performItemClick(list().getChildAt(0), 0, 0);
        host.handOn();
        assertTrue(Host.texts(window(VideoSelectWindow.class)).contains("Playing video " + first.id));
        // NUMVIEWED is the view count that PurchaseTest presets to reach the trial's end.
        assertEquals(1, prefs().getInt("NUMVIEWED", 0));
    }
}
