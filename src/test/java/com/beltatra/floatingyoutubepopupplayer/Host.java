/*
 * Plays the system's part for the app. launch builds an activity, and handOn then repeatedly
 * drains the main looper, starts services for started service intents, starts in-app activities or
 * records outside ones, destroys finished activities and delivers their results, and destroys
 * services that stopped themselves, until a pass finds nothing to do. The activity list and the
 * service and caller maps carry this state between passes, and windows and texts read what ends up
 * on screen.
 */
package com.beltatra.floatingyoutubepopupplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import videoserver.VideoServer;

/**
 * Does Android's part for the app under Robolectric: starts its activities and services from the
 * intents the app sends, hands results back, and tells what the screens and windows show. The
 * stand-in video server runs on this machine, at the port of the system property videoserver.port
 * (any free one by default), and NetConnection.SERVER_PART_URL points at it.
 */
public class Host {
    public static final String YOUTUBE = "com.google.android.youtube";

    /**
     * Static, so a single server serves every test in the run.
     */
    private static VideoServer videoServer;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents that other apps handle: the home screen, the store, YouTube. */
    public final List<Intent> outside = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private Activity first;

    public Host() throws Exception {
        if (videoServer == null)
            videoServer = new VideoServer(Integer.getInteger("videoserver.port", 0));
        // Set by every new Host, so the app's requests reach this machine whatever an earlier test
        // left there.
        NetConnection.SERVER_PART_URL = videoServer.address();
    }

    public void installYouTube(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = YOUTUBE;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = YOUTUBE;
        // The package manager then reports this version, which is what the app's YouTube check
        // reads.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Starts an activity from the intent, then hands on whatever the app asks for in turn.
     */
    public Activity launch(Intent intent) throws Exception {
        Activity activity = startActivity(intent);
        handOn();
        return activity;
    }

    private Activity startActivity(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        // The first activity is kept so started activities can be read through it.
        if (first == null)
            first = controller.get();
        return controller.get();
    }

    /**
     * Runs the started services and activities, hands finished activities' results back to their
     * callers and stops the services that stopped themselves, until nothing is left to do.
     */
    public void handOn() throws Exception {
        for (boolean busy = true; busy; ) {
            // Idling first runs everything posted to the main thread, which may start services or
            // activities.
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            // One service intent per pass. A service that already exists just gets another
            // startCommand, as the system would deliver.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                busy = true;
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(cls);
                if (controller == null) {
                    // Created once and kept until it stops itself.
                    controller = Robolectric.buildService(cls, service).create();
                    services.put(cls, controller);
                }
                controller.withIntent(service).startCommand(0, 1);
            }
            // Robolectric records started activities for the whole app, read through any activity.
            IntentForResult started = first == null ? null : shadowOf(first).getNextStartedActivityForResult();
            if (started != null) {
                busy = true;
                // An intent with no component, or with another package's component, is meant for
                // some other app and is only recorded. An intent for YouTube's package also makes
                // YouTube the foreground process, as opening YouTube would.
                if (started.intent.getComponent() == null || !app.getPackageName().equals(started.intent.getComponent().getPackageName())) {
                    outside.add(started.intent);
                    if (YOUTUBE.equals(started.intent.getPackage()))
                        bringYouTubeToFront();
                } else {
                    // The caller is taken before the new activity is added, so it is the activity
                    // that made the request.
                    Activity caller = top();
                    Activity activity = startActivity(started.intent);
                    // A plain startActivity records request code −1, so results are delivered back
                    // only for startActivityForResult.
                    if (started.requestCode >= 0)
                        callers.put(activity, caller);
                }
            }
            // Iterates over a copy because finished activities are removed from the list inside
            // the loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                Activity activity = controller.get();
                if (activity.isFinishing()) {
                    busy = true;
                    activities.remove(controller);
                    // Walks the lifecycle down in order before the result is handed back, as
                    // happens when an activity finishes.
                    controller.pause().stop().destroy();
                    Activity caller = callers.remove(activity);
                    if (caller != null)
                        shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            }
            for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
                // A service that called stopSelf is destroyed, and its next start intent creates a
                // new one.
                if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                    busy = true;
                    services.remove(entry.getKey());
                    entry.getValue().destroy();
                }
            }
        }
    }

    /**
     * The activity in front, which started what the app starts next.
     */
    private Activity top() {
        // Searches from the newest activity back, skipping any that are finishing.
        for (int i = activities.size() - 1; i >= 0; i--)
            if (!activities.get(i).get().isFinishing())
                return activities.get(i).get();
        return null;
    }

    private void bringYouTubeToFront() {
        ActivityManager.RunningAppProcessInfo youtube = new ActivityManager.RunningAppProcessInfo(YOUTUBE, 2, new String[] { YOUTUBE });
        youtube.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(youtube));
    }

    /**
     * Hands on and waits, for at most ten seconds, until the condition holds.
     */
    public boolean waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms and hands on each time, so work on other threads gets the chance to
        // finish and its posted results run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            handOn();
            if (condition.getAsBoolean())
                return true;
        }
        return false;
    }

    /**
     * The views on the screen: activities' windows and floating windows, front last.
     */
    public List<View> windows() {
        // Views in the order they were added, so the last one is in front.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * The texts a view shows, one line each; an empty field shows its hint.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible view shows nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText reports its hint, as the screen shows it; any other TextView with
            // empty text reports nothing.
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0)
                out.append(shown).append('\n');
        }
        // Depth first, so texts come out in child order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
