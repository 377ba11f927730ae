/*
 * Plain holder for one tutorial row: the text to show and the drawable resource ID used for its
 * image.
 */
package com.beltatra.floatingyoutubepopupplayer.activities;

public class TutorialStep {
	public String description;
	public int drawableID;
}
