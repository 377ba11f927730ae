/*
 * Floating StandOut window that lets the user search for videos, pick one from a list and play it
 * in place. It shares the player view, the player and the view counters that MainActivity keeps in
 * static fields. The window opens on the featured list. Tapping the search icon or pressing Enter
 * rebuilds the fetcher and adapter for the typed text, or for the featured list when the text is
 * blank. Each play request raises a persisted view count. On some counts the window shows an
 * upgrade layout instead, holding the video id until the user buys or chooses to play. StandOut's
 * playback hooks return the window to search and report whether the player is playing.
 */
package com.beltatra.floatingyoutubepopupplayer.floatingpopup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltatra.floatingyoutubepopupplayer.MainActivity;
import com.beltatra.floatingyoutubepopupplayer.R;
import com.beltatra.floatingyoutubepopupplayer.customEvents.EndPopupPlayerListener;
import com.beltatra.floatingyoutubepopupplayer.list.FetchVideoList;
import com.beltatra.floatingyoutubepopupplayer.list.VideoDisplayAdapter;
import com.beltatra.floatingyoutubepopupplayer.list.VideoInfo;
import com.beltatra.floatingyoutubepopupplayer.timer.DetectYouTubeRunningTimerTask;
import com.beltatra.floatingyoutubepopupplayer.utilities.DisplayUtilities;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ToggleVideoPlaybackListener;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class VideoSelectWindow extends StandOutWindow implements EndPopupPlayerListener, View.OnKeyListener, AdapterView.OnItemClickListener, ToggleVideoPlaybackListener, View.OnClickListener {
    /**
     * Holds either the player view or the trial-ended layout; it is shown while selectContainer,
     * the search UI, is hidden, and the other way round.
     */
    LinearLayout videoContainer;
    LinearLayout selectContainer;
    LinearLayout trialEndedLayout;
    ImageView searchIconBtn;
    Button purchaseBtn;
    Button playVideoBtn;
    private EditText searchInput;
    private ListView list;
    /**
     * Source of the list on screen; onItemClick maps a row position to a video through it, so it
     * must be replaced together with the adapter.
     */
    FetchVideoList currentFetchVideoList;
    /**
     * Video id held while the trial-ended layout is up; both the purchase button and the play
     * button read it.
     */
    private String pendingVideo;
    // Runs DetectYouTubeRunningTimerTask; cancelled when the service is destroyed.
    private final Timer timer = new Timer();

    @Override
    public String getAppName() {
        return "Touch & Drag To Move";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.videoselect_window, frame, true);

        videoContainer = (LinearLayout)view.findViewById(R.id.videoContainer);
        selectContainer = (LinearLayout)view.findViewById(R.id.displayContainer);

        searchIconBtn = (ImageView) view.findViewById(R.id.searchIconBtn);
        searchIconBtn.setOnClickListener(this);

        checkForYouTubeAppRunning();
        searchInput  = (EditText)view.findViewById(R.id.searchInput);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnKeyListener(this);
        list = (ListView)view.findViewById(R.id.listView1);
        // The adapter starts with an empty list and is given this fetcher, the same one
        // onItemClick reads videos from.
        currentFetchVideoList = new FetchVideoList(FetchVideoList.SEARCH_FEATURED);
        VideoDisplayAdapter videoAdapter = new VideoDisplayAdapter(MainActivity.mainActivity, new ArrayList<VideoInfo>(), currentFetchVideoList);
        list.setAdapter(videoAdapter);
        list.setOnItemClickListener(this);
        popupWindow = this;

        // pendingYoutubeVideo holds an id, or "" for none, and must not be null since equals is
        // called on it. A pending video counts as a view and may show the trial layout instead of
        // playing.
        if(!MainActivity.pendingYoutubeVideo.equals("")) {
            Log.i("i", "HAS PENDING ");
            playVideo(MainActivity.pendingYoutubeVideo);
            // As onItemClick does, so the YouTube button opens the shared video too.
            videoFileId = MainActivity.pendingYoutubeVideo;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        Log.i("i' item clicked ", "ITEM CLICKED  " + position);
        VideoInfo video = currentFetchVideoList.getVideoAtIndex(position);
        playVideo(video.id);
        Log.i("i item clicked ", "PLAYING " + video.id);
        // videoFileId is set even when playVideo showed the trial layout instead of playing.
        videoFileId = video.id;
    }

    private void showTrialEnded() {
        // Any earlier trial layout is detached and dropped, so a fresh one is inflated every time.
        // If it was already removed, for example by closeTrialAndPlayVideo, getParent is null and
        // the catch swallows the resulting NullPointerException.
        if(trialEndedLayout != null)
        {
            try {
                ((ViewGroup)trialEndedLayout.getParent()).removeView(trialEndedLayout);
            }
            catch(Exception xe) {

            }
            trialEndedLayout = null;
        }
        // Always true here, because the block above nulls any earlier layout.
        if(trialEndedLayout == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root layout params from the XML are not applied until the
            // layout is added to videoContainer.
            trialEndedLayout = (LinearLayout)inflater.inflate(R.layout.trialended_window, null);
            purchaseBtn = (Button)trialEndedLayout.findViewById(R.id.fullVersionBtn);
            playVideoBtn = (Button)trialEndedLayout.findViewById(R.id.playVideoBtn);
            // These buttons are replaced on each inflate, so onClick matches only the latest pair
            // by reference.
            purchaseBtn.setOnClickListener(this);
            playVideoBtn.setOnClickListener(this);
        }
        // The trial layout takes the player's place in videoContainer while the search UI is
        // hidden.
        videoContainer.addView(trialEndedLayout);
        selectContainer.setVisibility(View.GONE);

        videoContainer.setVisibility(View.VISIBLE);
    }

    private void closeTrialAndPlayVideo() {
        videoContainer.removeView(trialEndedLayout);
        // playVideo counts another view, so this video is counted twice. With
        // NUM_VIEWS_TILL_TRIAL_ENDED_POPUP = 5, the trial appears at count 5 and this call makes
        // it 6, which plays, as long as the constant is above 1.
        playVideo(pendingVideo);
    }

    void incrementNumLaunched() {
        // Raises the static counter and saves it under NUMVIEWED; commit writes synchronously on
        // the calling thread.
        MainActivity.numViewed++;
        SharedPreferences.Editor spe = getSharedPreferences("com.beltatra.floatingyoutubepopupplayer", Context.MODE_PRIVATE).edit();
        spe.putInt("NUMVIEWED", MainActivity.numViewed);

        spe.commit();
        // Logs mIsFullVersion, which this method does not write.
        Log.d("Floating Youtube", "Saved data: mIsFullVersion = " + String.valueOf(MainActivity.mIsFullVersion));
    }


    private void playVideo(final String videoID) {
        incrementNumLaunched();

        // The count is raised before this check, so the check sees the new value. With a divisor
        // of 5, counts 5, 10, 15 show the trial layout on a non-full version when
        // ALLOW_UPGRADE_POPUP is set, and every other count plays. The divisor must not be 0, or
        // the modulo throws ArithmeticException.
        if(!MainActivity.mIsFullVersion && ((MainActivity.numViewed % MainActivity.NUM_VIEWS_TILL_TRIAL_ENDED_POPUP) == 0) && MainActivity.ALLOW_UPGRADE_POPUP) {
            pendingVideo = videoID;
            showTrialEnded();
        }
        else {
            selectContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            // The player view is added after playback is requested; it must have no other parent
            // at addView, or the call throws.
            MainActivity.mainActivity.playSelectedVideo(videoID);
            videoContainer.addView(MainActivity.youtubePlayerView);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == searchIconBtn) {
            processSearch();
        }
        else if(view == purchaseBtn) {
            MainActivity.mainActivity.showFullVersionWindow(pendingVideo);
        }
        else if(view == playVideoBtn) {
            closeTrialAndPlayVideo();
        }
    }

    private void processSearch() {
        String searchTerm = searchInput.getText().toString();
        String action;
        // Blank or whitespace-only text falls back to the featured list, but the untrimmed text is
        // still passed to the fetcher.
        if(searchTerm.trim().isEmpty())
            action = FetchVideoList.SEARCH_FEATURED;
        else
            action = FetchVideoList.SEARCH_STRING;

        currentFetchVideoList = new FetchVideoList(action, searchInput.getText().toString());
        VideoDisplayAdapter videoAdapter = new VideoDisplayAdapter(MainActivity.mainActivity, new ArrayList<VideoInfo>(), currentFetchVideoList);
        // The new adapter replaces the old list, so positions in onItemClick refer to the new
        // fetcher.
        list.setAdapter(videoAdapter);
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard that the search field opened.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter key-down runs the search; no key is consumed, so the field still gets each one.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            Log.i("VideoSelectWindow", "SEARCH KEY PRESSED");
            processSearch();
        }
        return false;
    }

    private void checkForYouTubeAppRunning() {
        TimerTask detectYouTubeTask = new DetectYouTubeRunningTimerTask(getApplicationContext(), this);
        timer.scheduleAtFixedRate(detectYouTubeTask, 3000, 3000); // check every 3 seconds
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void endService() {
        stopSelf();
        MainActivity.mainActivity.finish();
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        // Same sizing as PlayerWindow, but with a 72 dp allowance and a fixed minimum height of
        // 182 dp. Example: screenHeight 1920 gives height 640 and width 1137 less the pixels for
        // 72 dp.
        int addedHeightForTopBar = (int)DisplayUtilities.convertDpToPixel(72, getApplicationContext());
        double ar = 16.0 / 9.0;
        int viewHeight = MainActivity.screenHeight / 3;
        int viewWidth = ((int)(viewHeight * ar)) - addedHeightForTopBar;
        int viewHeightMin = (int)DisplayUtilities.convertDpToPixel(182, getApplicationContext());
        int viewWidthMin = (int)(viewHeightMin * ar) - addedHeightForTopBar;
        return new StandOutLayoutParams(id, viewWidth, viewHeight, Integer.MIN_VALUE,
                Integer.MIN_VALUE, viewWidthMin, viewHeightMin);
    }

    @Override
    public int getFlags(int id) {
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
        // The notification sends StandOut's end-app intent rather than a close intent for this
        // window only.
        return StandOutWindow.getEndAppIntent(this, VideoSelectWindow.class, id);
    }

    @Override
    public void endVideoAndReturnToSearch() {
        // Clearing the pending id stops createAndAttachView from playing it again when the window
        // is rebuilt.
        MainActivity.pendingYoutubeVideo = "";
        selectContainer.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        // With a player, it is released and its view taken out of videoContainer. With no player,
        // the search field is cleared and the featured list reloaded.
        if(MainActivity.player != null) {
            MainActivity.player.release();
            videoContainer.removeView(MainActivity.youtubePlayerView);
        }
        else {
            searchInput.setText("");
            processSearch();
        }
        // Nulling the player after release makes isVideoPlaying return false.
        MainActivity.player = null;
        videoFileId = "";
    }

    @Override
    public boolean isVideoPlaying() {
        return MainActivity.player != null ? MainActivity.player.isPlaying() : false;
    }
}
