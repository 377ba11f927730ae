/*
 * Builds and handles one floating window view. The constructor reads the service's flags once,
 * optionally inflates the decorated frame, wires up its title bar, corner and buttons, and lets
 * the service fill the body. Drags go to drag and pinches go to onTouchEvent; both change the
 * shared params and push them through updateViewLayout. A tap on a window that is not in front
 * adds it again so it is drawn over the others.
 */
package wei.mark.standout.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatra.floatingyoutubepopupplayer.R;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;
import wei.mark.standout.constants.StandOutFlags;

/**
 * One floating window: with FLAG_DECORATION_SYSTEM the title bar of system_window_decorators above
 * the body, else the body alone. Dragging the title bar (and the body, with FLAG_BODY_MOVE_ENABLE)
 * moves it, the corner and a pinch resize it.
 */
public class Window extends FrameLayout {

    /** The window in front of all others, which a tap does not bring forward again. */
    private static Window frontWindow;

    public StandOutLayoutParams params;

    private final StandOutWindow service;
    private final WindowManager windowManager;
    private final int flags;
    /**
     * Raw screen coordinates of the latest touch event and of the latest touch-down. The first
     * drives drag steps, and the second tells a tap from a drag.
     */
    private float lastX, lastY, downX, downY;
    /**
     * Finger distance when the current pinch began, or 0 while no pinch is in progress. pinchWidth
     * and pinchHeight hold the window size at that moment.
     */
    private double pinchSpan;
    private int pinchWidth, pinchHeight;

    public Window(final StandOutWindow service, final int id) {
        super(service);
        this.service = service;
        windowManager = (WindowManager) service.getSystemService(StandOutWindow.WINDOW_SERVICE);
        // Read once, so a later change in the service's flags does not affect this window.
        flags = service.getFlags(id);
        // A new window is added on top of the rest, so it starts out as the front one.
        frontWindow = this;

        OnTouchListener mover = new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return drag(event, false);
            }
        };
        // Without decoration the window itself is the body and takes the service's view directly.
        FrameLayout body = this;
        if (hasFlag(StandOutFlags.FLAG_DECORATION_SYSTEM)) {
            LayoutInflater.from(service).inflate(R.layout.system_window_decorators, this, true);
            body = (FrameLayout) findViewById(R.id.body);
            ((ImageView) findViewById(R.id.window_icon)).setImageResource(service.getAppIcon());
            ((TextView) findViewById(R.id.title)).setText(service.getAppName());
            // The title bar moves the window whether or not FLAG_BODY_MOVE_ENABLE is set.
            findViewById(R.id.titlebar).setOnTouchListener(mover);
            findViewById(R.id.corner).setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return drag(event, true);
                }
            });
        }
        if (hasFlag(StandOutFlags.FLAG_BODY_MOVE_ENABLE))
            body.setOnTouchListener(mover);
        // A child view that handles its own touches keeps them away from the body's mover.
        service.createAndAttachView(id, body);
        // The close, back and YouTube views exist only in the decorated layout, so an undecorated
        // window stops here.
        if (body == this)
            return;

        View close = findViewById(R.id.close);
        close.setVisibility(hasFlag(StandOutFlags.FLAG_DECORATION_CLOSE_DISABLE) ? GONE : VISIBLE);
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Closing goes through the service's intent, so the service removes the window and
                // stops itself if it was the last one.
                service.startService(StandOutWindow.getCloseIntent(service, service.getClass(), id));
            }
        });

        View back = findViewById(R.id.backBtn);
        View youtube = findViewById(R.id.launchYoutubeBtn);
        // Visibility is decided once, here, so setting popupWindow after the window exists does
        // not show these buttons.
        back.setVisibility(service.popupWindow == null ? GONE : VISIBLE);
        youtube.setVisibility(service.popupWindow == null ? GONE : VISIBLE);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                service.popupWindow.endVideoAndReturnToSearch();
            }
        });
        youtube.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A tap while nothing is playing does nothing.
                if (service.popupWindow.isVideoPlaying()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + service.videoFileId));
                    // The intent is limited to the YouTube app's package so no other app takes it.
                    // NEW_TASK is required because the start comes from a service rather than an
                    // activity.
                    service.startActivity(intent.setPackage("com.google.android.youtube").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    private boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * Moves the window, or with resize changes its size, by the drag's steps.
     */
    private boolean drag(MotionEvent event, boolean resize) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw coordinates are used because the window moves under the finger, which would
            // shift coordinates measured relative to the view. For example, lastX 100 and rawX 112
            // give dx 12, which moves the window 12 pixels right.
            int dx = (int) (event.getRawX() - lastX);
            int dy = (int) (event.getRawY() - lastY);
            if (resize)
                resizeTo(params.width + dx, params.height + dy);
            else
                moveTo(params.x + dx, params.y + dy);
        }
        // Updated on every event, including the touch-down, so the first move is measured from
        // where the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true claims the gesture so that the later move events arrive here.
        return true;
    }

    private void moveTo(int x, int y) {
        if (hasFlag(StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE)) {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            // Keeps the whole window on screen: on a 1080-pixel-wide screen, a 400-pixel-wide
            // window's x stays between 0 and 680.
            x = Math.max(0, Math.min(x, screen.widthPixels - params.width));
            y = Math.max(0, Math.min(y, screen.heightPixels - params.height));
        }
        params.x = x;
        params.y = y;
        updateLayout();
    }

    private void resizeTo(int width, int height) {
        if (hasFlag(StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE)) {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            width = Math.min(width, screen.widthPixels - params.x);
            height = Math.min(height, screen.heightPixels - params.y);
        }
        // The minimum is applied after the edge limit, so the minimum size wins even where it
        // pushes past the screen edge.
        params.width = Math.max(width, params.minWidth);
        params.height = Math.max(height, params.minHeight);
        updateLayout();
    }

    private void updateLayout() {
        windowManager.updateViewLayout(this, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children get the event first, so their own handling runs whatever follows.
        boolean handled = super.dispatchTouchEvent(event);
        // A touch-down records where the finger landed. The lift counts as a tap when the x plus y
        // movement is under 10 pixels, and a window already in front is skipped.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && frontWindow != this
                && hasFlag(StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP)
                && Math.abs(event.getRawX() - downX) + Math.abs(event.getRawY() - downY) < 10) {
            // Posted, so that the tap's own click runs before the window is added again on top.
            post(new Runnable() {
                public void run() {
                    // WindowManager draws the most recently added view on top, so removing this
                    // one and adding it again with the same params brings it forward.
                    windowManager.removeView(Window.this);
                    windowManager.addView(Window.this, params);
                    frontWindow = Window.this;
                }
            });
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With more than one finger down, the window takes the gesture from its children so the
        // pinch reaches onTouchEvent.
        return (hasFlag(StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE) && event.getPointerCount() > 1)
                || super.onInterceptTouchEvent(event);
    }

    /**
     * With FLAG_WINDOW_PINCH_RESIZE_ENABLE, a two-finger pinch scales the window from its size when
     * the pinch began.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasFlag(StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE))
            return super.onTouchEvent(event);
        if (event.getPointerCount() > 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Distance between the first two pointers, in view coordinates.
            double span = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // The first two-finger move only records the starting span and size; it does not
            // resize.
            if (pinchSpan == 0) {
                pinchSpan = span;
                pinchWidth = params.width;
                pinchHeight = params.height;
            } else {
                // The size scales with the ratio of the spans. If the fingers go from 200 to 300
                // pixels apart, a 400 by 300 window becomes 600 by 450, before the edge limits and
                // minimum apply.
                resizeTo((int) (pinchWidth * span / pinchSpan), (int) (pinchHeight * span / pinchSpan));
            }
        } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            // Any other action, such as a finger lifting, ends the pinch, so the next pinch starts
            // from the size at that time.
            pinchSpan = 0;
        }
        // With the flag set, returning true keeps the gesture's later events coming to this
        // window.
        return true;
    }
}
