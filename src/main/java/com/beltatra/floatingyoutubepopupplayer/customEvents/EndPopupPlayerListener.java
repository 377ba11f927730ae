/*
 * Single-method callback that PlayerWindow and VideoSelectWindow implement so their popup service
 * can be shut down.
 */
package com.beltatra.floatingyoutubepopupplayer.customEvents;

public interface EndPopupPlayerListener {
    public void endService();
}
