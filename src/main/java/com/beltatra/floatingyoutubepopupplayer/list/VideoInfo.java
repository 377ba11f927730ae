/*
 * Plain holder for one video's fields as parsed from the server response.
 */
package com.beltatra.floatingyoutubepopupplayer.list;

public class VideoInfo {

	public String name;
	public String description;
	public String title;
	public int length;
	public String id;
	public int numViews;
	public String thumbnailURL;
	
}
