package wei.mark.standout.constants;

/**
 * Flags a StandOutWindow returns from getFlags to choose its windows' decoration and behaviour.
 */
public class StandOutFlags {
    /** The system title bar (icon, title, back, YouTube and close buttons) above the body. */
    public static final int FLAG_DECORATION_SYSTEM = 1;
    /** No close button in the title bar. */
    public static final int FLAG_DECORATION_CLOSE_DISABLE = 1 << 1;
    /** Dragging the body moves the window, as the title bar always does. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1 << 2;
    /** Moving and resizing keep the window on the screen. */
    public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 3;
    /** A two-finger pinch resizes the window, as dragging the corner does. */
    public static final int FLAG_WINDOW_PINCH_RESIZE_ENABLE = 1 << 4;
    /** A tap brings the window in front of the other windows. */
    public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TAP = 1 << 5;
    /** No drop-down menu; windows have none here. */
    public static final int FLAG_ADD_FUNCTIONALITY_DROP_DOWN_DISABLE = 1 << 6;
}
