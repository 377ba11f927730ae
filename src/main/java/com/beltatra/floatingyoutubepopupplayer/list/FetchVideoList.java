/*
 * Holds the paging state for one series of video list requests and builds the query string that
 * the list adapter sends to the server. A caller picks the action, featured or string search, and
 * a query for searches. For each page the adapter reads getParams, stores fetched items through
 * addVideos, and updates currentOffset and totalNumVideos itself. Each parameter string carries a
 * fresh timestamp, a random key, an MD5 of both joined with a fixed domain, and an uppercase
 * country code.
 */
package com.beltatra.floatingyoutubepopupplayer.list;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.beltatra.floatingyoutubepopupplayer.MainActivity;
import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FetchVideoList {
	
	private ArrayList<VideoInfo> videos;
	/**
	 * Page size, sent as l for both actions.
	 */
	private static int FETCH_LIMIT = 5;
	public int totalNumVideos;
	public int currentOffset;
	public String action;
	public String searchQuery;
	/**
	 * Stays false until the first response is handled, and the adapter treats false as meaning
	 * more pages are pending.
	 */
	public boolean performedCallAtleastOnce;
	public static String SEARCH_FEATURED    = "f";
	public static String SEARCH_STRING      = "s";
    

    public FetchVideoList(String action, String searchQuery) {
		
    	this.action = action;
    	this.searchQuery = searchQuery;
    	// Search paging starts at offset 1 and the featured constructor starts at 0. Only string
    	// searches send the offset.
    	this.currentOffset   = 1;
    	this.videos = new ArrayList<VideoInfo>();	
    	this.performedCallAtleastOnce = false;    	
	}
    
    public FetchVideoList(String action) {
		
    	this.action  = action;
    	this.currentOffset   = 0;
    	this.videos = new ArrayList<VideoInfo>();	
    	this.performedCallAtleastOnce = false;    	
	}
  
	public ArrayList<VideoInfo> getVideos() {
		return videos;
	}
	
	public void addVideos(VideoInfo newVideo) {
		this.videos.add(newVideo);	
	}

	public String getParams() {
	
    	String securityKey = String.valueOf(getRandomNumber());
		Date date = new Date();
		long timestamp = date.getTime();

		// request signature: MD5 of timestamp, random key and domain
		String textToHash = timestamp + securityKey + "youtube.com";
    	String noSpaces = textToHash.replaceAll("\\s","");
    	
		final String apiKey = NetConnection.getMD5String(noSpaces);
    	
		// Needs MainActivity.mainActivity to be set, because the telephony service is taken from
		// that static instance.
		TelephonyManager teleManager = (TelephonyManager) MainActivity.mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String country = teleManager.getNetworkCountryIso();
		
		// The country falls back from the network ISO code to the default locale and then to US,
		// and is uppercased, so "gb" becomes "GB".
		if(country.equals("")){
			Locale locale = Locale.getDefault();
			country = locale.getCountry();
		}
		
		if(country.equals("")){
			country = "US";
		}
		
		country = country.toUpperCase();
		
		String params = "t=" + timestamp + "&x=" + securityKey + "&m=" + apiKey + "&a=" + action +
				"&r="+country;

		
		// A search gives t=..&x=..&m=..&a=s&r=US&q=cat%20videos&o=1&l=5, while featured appends
		// only l=5.
		if(action==SEARCH_STRING){
    		params = params + "&q=" + Uri.encode(searchQuery);
    		params = params + "&o=" + this.currentOffset + "&l="+FETCH_LIMIT;
    	}else if(action==SEARCH_FEATURED){
			params = params + "&l="+FETCH_LIMIT;
		}
    	
    	return params;	
	}
	
    
    private int getRandomNumber(){
      int rndNumber = 1001;
	  Random rnd = new Random();
	  // nextInt(9999) yields 0 to 9998, so the key always lies between 1001 and 10999.
	  rndNumber = rndNumber + rnd.nextInt(9999);
	  return rndNumber;
    }

	public VideoInfo getVideoAtIndex(int index) {
		return videos.get(index);
	}	
	
}
