/*
 * Checks what a launch does depending on the installed YouTube app and the text shared to
 * MainActivity. A missing or old YouTube ends on a screen that links to the store; a plain launch
 * opens the tutorial, whose purchase button goes through the IabHelper stub; a shared text must
 * yield only the video id, which the VideoSelectWindow then plays. It also checks the toast shown
 * when the player fails to start.
 */
package com.beltatra.floatingyoutubepopupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.beltatra.floatingyoutubepopupplayer.activities.TutorialActivity;
import com.beltatra.floatingyoutubepopupplayer.activities.YouTubeNotUpToDateActivity;
import com.beltatra.floatingyoutubepopupplayer.floatingpopup.VideoSelectWindow;
import com.beltatra.floatingyoutubepopupplayer.util.IabHelper;
import com.google.android.youtube.player.YouTubeInitializationResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void missingOrOldYouTubeShowsNotUpToDateScreenWhoseButtonOpensTheStore() throws Exception {
        // Both a missing app and the old version make MainActivity finish at once.
        shadowOf(host.app.getPackageManager()).removePackage(Host.YOUTUBE);
        assertTrue(launch(null).isFinishing());
        host.installYouTube("4.2.15");
        assertTrue(launch(null).isFinishing());
        Activity screen = host.activities.get(0).get();
        assertTrue(screen instanceof YouTubeNotUpToDateActivity);
        assertEquals(2, host.activities.size());
        click(screen.getWindow().getDecorView(), R.id.updateYouTubeBtn);
        // The update button sends the store's market URI for the YouTube package.
        assertEquals("market://details?id=com.google.android.youtube", host.outside.get(0).getDataString());
    }

    @Test
    public void launcherOpensTutorialWhosePurchaseStaysUnpaidAndLaunchOpensWindow() throws Exception {
        launch(null);
        TutorialActivity tutorial = (TutorialActivity) host.activities.get(1).get();
        ListView steps = tutorial.findViewById(R.id.listView1);
        String shown = Host.texts(steps);
        // Five rows, each shown as its number, a dot, two spaces and a line break before the step
        // text.
        assertEquals(5, steps.getChildCount());
        for (int step = 1; step <= 5; step++)
            assertTrue(shown, shown.contains(step + ".  \n" + tutorial.getString(R.string.tutorial_step1 + step - 1)));

        click(tutorial.getWindow().getDecorView(), R.id.purchaseBtn);
        // An unpaid purchase opens no screen, keeps the button visible and leaves the app unpaid.
        assertEquals(2, host.activities.size());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.purchaseBtn).getVisibility());
        assertFalse(MainActivity.mIsFullVersion);

        click(tutorial.getWindow().getDecorView(), R.id.videoSelectionBtn);
        // Opening video selection ends the tutorial and opens the floating window.
        assertTrue(tutorial.isDestroyed());
        assertTrue(window(VideoSelectWindow.class) != null);
    }

    @Test
    public void tutorialHidesPurchaseButtonOnceBought() throws Exception {
        launch(null);
        TutorialActivity tutorial = (TutorialActivity) host.activities.get(1).get();
        // Marked after launch, so only the purchase flow sees it; its success hides the button.
        IabHelper.setBought(SKU, true);
        click(tutorial.getWindow().getDecorView(), R.id.purchaseBtn);
        assertEquals(View.GONE, tutorial.findViewById(R.id.purchaseBtn).getVisibility());
    }

    @Test
    public void sharedLinkPlaysOnlyItsVideoIdInTheWindow() throws Exception {
        // The trailing &feature=share must not reach the player, which shows only the id.
        launch("https://www.youtube.com/watch?v=" + VIDEO + "&feature=share");
        String shown = Host.texts(window(VideoSelectWindow.class));
        assertTrue(shown, shown.startsWith("Touch & Drag To Move\nPlaying video " + VIDEO + "\n"));
        assertTrue(MainActivity.player.isPlaying());
    }

    @Test
    public void sharedShortLinkPlaysItsVideoId() throws Exception {
        // A short youtu.be link after other text must still give the id.
        launch("Watch this: https://youtu.be/" + VIDEO);
        assertTrue(Host.texts(window(VideoSelectWindow.class)).contains("Playing video " + VIDEO + "\n"));
    }

    @Test
    public void sharedTextWithAmpersandBeforeTheLinkPlaysItsVideoId() throws Exception {
        // An ampersand before the link must not cut the text there, or the id would be lost.
        launch("Tom & Jerry: https://www.youtube.com/watch?v=" + VIDEO);
        assertTrue(Host.texts(window(VideoSelectWindow.class)).contains("Playing video " + VIDEO + "\n"));
    }

    @Test
    public void playerFailureShowsErrorToastWithReason() throws Exception {
        MainActivity main = launch(null);
        // Calls the failure callback directly; the toast appends the result's enum name in
        // brackets.
        main.onInitializationFailure(MainActivity.youtubePlayerView, YouTubeInitializationResult.INTERNAL_ERROR);
        assertEquals("There was an error initializing the YouTube player (INTERNAL_ERROR)", ShadowToast.getTextOfLatestToast());
    }
}
