/*
 * Callback for asking whether a video is playing and for ending the video and returning to search.
 */
package wei.mark.standout;

public interface ToggleVideoPlaybackListener {
    boolean isVideoPlaying();
    void endVideoAndReturnToSearch();
}
