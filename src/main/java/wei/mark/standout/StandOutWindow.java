/*
 * Keeps a set of floating windows keyed by id and drives them from the intents it receives. The
 * static helpers build explicit intents that carry an action and a window id, and onStartCommand
 * dispatches them to show, close or close-all. Each shown window is a Window view added to
 * WindowManager with the params the subclass supplies, and showing one also puts the service in
 * the foreground with an ongoing notification. The service stops itself when its last window
 * closes or when told to, and destroying it removes any windows still on screen.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

/**
 * A service that shows floating windows over other apps through WindowManager. Subclasses fill
 * each window's body and choose its size and flags; the windows are shown and closed through the
 * static methods, which send this service intents.
 */
public abstract class StandOutWindow extends Service {

    public static final int DEFAULT_ID = 0;

    /**
     * Only onStartCommand of the same class reads these actions and extras, so their values need
     * only differ from one another.
     */
    private static final String ACTION_SHOW = "SHOW";
    private static final String ACTION_CLOSE = "CLOSE";
    private static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
    private static final String ACTION_END_APP = "END_APP";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_STOP_SERVICE = "stopService";

    /**
     * The app's main activity; the end-app intent calls its endApp.
     */
    public static StandOutMainActivityListener mainActivity;

    /**
     * Video controls of the window; the back and YouTube buttons show only when it is set.
     */
    public ToggleVideoPlaybackListener popupWindow;

    /**
     * The playing video's id, which the YouTube button opens in the YouTube app.
     */
    public String videoFileId;

    /**
     * Windows by id, with at most one per id. Both the duplicate check in showWindow and
     * closeWindow rely on this.
     */
    private final SparseArray<Window> windows = new SparseArray<Window>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(getIntent(context, cls, ACTION_SHOW, id));
    }

    /**
     * Closes every window of the class and stops its service.
     */
    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        closeAll(context, cls, true);
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls, boolean stopService) {
        // The stop choice travels as an extra because closing all windows without stopping keeps
        // the service running for windows shown later.
        context.startService(getIntent(context, cls, ACTION_CLOSE_ALL, DEFAULT_ID).putExtra(EXTRA_STOP_SERVICE, stopService));
    }

    public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return getIntent(context, cls, ACTION_CLOSE, id);
    }

    /**
     * Closes the class's windows, stops its service and ends the app through mainActivity.
     */
    public static Intent getEndAppIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return getIntent(context, cls, ACTION_END_APP, id);
    }

    private static Intent getIntent(Context context, Class<? extends StandOutWindow> cls, String action, int id) {
        // An explicit intent, so it reaches only the given service class, which the system creates
        // if it is not running.
        return new Intent(context, cls).setAction(action).putExtra(EXTRA_ID, id);
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    /**
     * Fills the body of window id.
     */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public abstract int getFlags(int id);

    public abstract String getPersistentNotificationMessage(int id);

    /**
     * Sent when the persistent notification is tapped.
     */
    public abstract Intent getPersistentNotificationIntent(int id);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action, so the call does nothing but return.
        String action = intent == null ? null : intent.getAction();
        int id = intent == null ? DEFAULT_ID : intent.getIntExtra(EXTRA_ID, DEFAULT_ID);
        if (ACTION_SHOW.equals(action)) {
            showWindow(id);
        } else if (ACTION_CLOSE.equals(action)) {
            closeWindow(id);
            // Only closing the last window stops the service; closing one of several keeps it
            // running.
            if (windows.size() == 0)
                stopSelf();
        } else if (ACTION_CLOSE_ALL.equals(action)) {
            closeAllWindows();
            // A missing extra defaults to true, which matches the two-argument closeAll.
            if (intent.getBooleanExtra(EXTRA_STOP_SERVICE, true))
                stopSelf();
        } else if (ACTION_END_APP.equals(action)) {
            closeAllWindows();
            stopSelf();
            // mainActivity is static and null until something sets it. In that case end-app only
            // closes the windows and stops the service.
            if (mainActivity != null)
                mainActivity.endApp();
        }
        // Not sticky: if the system kills the service, it is not restarted, so windows do not come
        // back on their own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes windows still on screen; otherwise their views would stay attached to
        // WindowManager after the service is gone.
        closeAllWindows();
        super.onDestroy();
    }

    private void showWindow(int id) {
        // A second show for an id already on screen is ignored, so that window keeps its position
        // and size.
        if (windows.get(id) != null)
            return;
        Window window = new Window(this, id);
        // Window's drag and resize code changes this same params object, and updateViewLayout then
        // pushes it.
        window.params = getParams(id, window);
        windows.put(id, window);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, window.params);

        // The window id is the request code, so each window gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE stops the receiving side
        // from altering the intent.
        PendingIntent tapIntent = PendingIntent.getService(this, id, getPersistentNotificationIntent(id),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(getAppIcon())
                .setContentTitle(getAppName())
                .setContentText(getPersistentNotificationMessage(id))
                .setContentIntent(tapIntent)
                .setOngoing(true)
                .build();
        // startForeground rejects notification id 0, so window id n uses n + 1, and DEFAULT_ID 0
        // becomes 1.
        startForeground(id + 1, notification);
    }

    private void closeWindow(int id) {
        Window window = windows.get(id);
        if (window != null) {
            // Removed from the map before the view is removed, so the map never lists a window
            // that is already gone.
            windows.remove(id);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
        }
    }

    private void closeAllWindows() {
        // Always closes index 0, because each closeWindow shrinks the array; stepping through
        // indices while removing would skip entries.
        while (windows.size() > 0)
            closeWindow(windows.keyAt(0));
    }

    /**
     * Window layout with a minimum size. Integer.MIN_VALUE for x or y centres the window on the
     * screen along that axis.
     */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        public int minWidth;
        public int minHeight;

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos, int minWidth, int minHeight) {
            // TYPE_PHONE lets the view sit above other apps. FLAG_NOT_TOUCH_MODAL lets touches
            // outside its bounds go to whatever is behind it.
            super(w, h, TYPE_PHONE, FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            DisplayMetrics screen = getResources().getDisplayMetrics();
            // Top-left gravity makes x and y offsets from the screen's top-left corner, which
            // moveTo and the edge limits assume.
            gravity = Gravity.TOP | Gravity.LEFT;
            // For example, a 600-pixel-wide window on a 1080-pixel-wide screen gets x = (1080 −
            // 600) / 2 = 240.
            x = xpos == Integer.MIN_VALUE ? (screen.widthPixels - w) / 2 : xpos;
            y = ypos == Integer.MIN_VALUE ? (screen.heightPixels - h) / 2 : ypos;
            this.minWidth = minWidth;
            this.minHeight = minHeight;
        }
    }
}
