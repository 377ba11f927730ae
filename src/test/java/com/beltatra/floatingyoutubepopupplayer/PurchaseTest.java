/*
 * Checks the paywall that follows the free views. With NUMVIEWED preset to 7, a shared link opens
 * the floating VideoSelectWindow on a trial-ended layout, whose buttons either play the video or
 * go through PurchasingActivity. Purchases run against the IabHelper stub, which fails unless a
 * test marks SKU as bought, and their outcome is read back from the FULLVERSION preference and the
 * activity result codes.
 */
package com.beltatra.floatingyoutubepopupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.beltatra.floatingyoutubepopupplayer.activities.PurchasingActivity;
import com.beltatra.floatingyoutubepopupplayer.activities.TrialEndedActivity;
import com.beltatra.floatingyoutubepopupplayer.floatingpopup.VideoSelectWindow;
import com.beltatra.floatingyoutubepopupplayer.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wei.mark.standout.ui.Window;

import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTest {
    static final String LINK = "https://www.youtube.com/watch?v=" + VIDEO;

    /**
     * Opens the window with the shared link after seven views, so this one is the eighth.
     */
    Window eighthView() throws Exception {
        // commit, unlike apply, writes before it returns, so the app launched next already reads
        // 7.
        prefs().edit().putInt("NUMVIEWED", 7).commit();
        launch(LINK);
        return window(VideoSelectWindow.class);
    }

    @Test
    public void eighthViewShowsTrialLayoutWhosePlayButtonPlaysTheVideo() throws Exception {
        Window window = eighthView();
        assertTrue(Host.texts(window).contains("Your trial has ended"));
        click(window, R.id.playVideoBtn);
        String shown = Host.texts(window);
        // The whole shown text is the failure message, and the trial text must be gone, so the
        // play button replaced the layout rather than adding to it.
        assertTrue(shown, shown.contains("Playing video " + VIDEO) && !shown.contains("Your trial has ended"));
    }

    @Test
    public void trialFullVersionLeadsThroughUnpaidPurchaseBackToTheVideo() throws Exception {
        click(eighthView(), R.id.fullVersionBtn);
        // No SKU is marked bought, so the stub reports the purchase unpaid; the app toasts the
        // error, saves nothing and still plays the video.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Error purchasing"));
        assertFalse(prefs().getBoolean("FULLVERSION", false));
        assertTrue(Host.texts(window(VideoSelectWindow.class)).contains("Playing video " + VIDEO));
    }

    @Test
    public void boughtFullVersionIsSavedAndEndsTheNag() throws Exception {
        // Marked before the activity starts, so the stub's purchase flow succeeds on its first
        // call.
        IabHelper.setBought(SKU, true);
        Activity purchase = host.launch(new Intent(host.app, PurchasingActivity.class));
        assertEquals(PurchasingActivity.PURCHASING_INTENT_RESULT_SUCCESS, shadowOf(purchase).getResultCode());
        assertTrue(prefs().getBoolean("FULLVERSION", false));
        assertTrue(Host.texts(eighthView()).contains("Playing video " + VIDEO));
    }

    @Test
    public void unpaidPurchaseReturnsFiveAndSavesNothing() throws Exception {
        Activity purchase = host.launch(new Intent(host.app, PurchasingActivity.class));
        assertTrue(purchase.isFinishing());
        assertEquals(5, shadowOf(purchase).getResultCode());
        assertFalse(prefs().getBoolean("FULLVERSION", false));
    }

    @Test
    public void trialEndedScreenStaysOnUnpaidPurchaseAndPlayReturnsSixToOpenTheWindow() throws Exception {
        MainActivity main = launch(null);
        // With no link the tutorial is the second controller, as StartTest shows; finishing it
        // leaves MainActivity to start the trial screen alone, with request code 2.
        host.activities.get(1).get().finish();
        main.startActivityForResult(new Intent(main, TrialEndedActivity.class), 2);
        host.handOn();
        Activity trialEnded = host.activities.get(host.activities.size() - 1).get();
        click(trialEnded.getWindow().getDecorView(), R.id.purchaseBtn2);
        // An unpaid purchase keeps the trial screen open and opens no window; only the play button
        // ends it.
        assertFalse(trialEnded.isFinishing());
        assertEquals(null, window(VideoSelectWindow.class));
        click(trialEnded.getWindow().getDecorView(), R.id.playVideoBtn);
        assertEquals(TrialEndedActivity.INTENT_PLAY_VIDEO, shadowOf(trialEnded).getResultCode());
        assertTrue(trialEnded.isDestroyed() && window(VideoSelectWindow.class) != null);
    }
}
