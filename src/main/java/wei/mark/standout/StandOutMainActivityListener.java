/*
 * Single-method callback for ending the app; each implementer decides what endApp does.
 */
package wei.mark.standout;

public interface StandOutMainActivityListener {
    public void endApp();
}
