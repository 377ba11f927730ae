/*
 * Drives an endlessly scrolling list of videos in which the wrapped VideoListAdapter starts empty
 * and grows by one server page each time the user reaches the end. When more rows are wanted,
 * FetchDataAppendTask requests the next page in the background using FetchVideoList's parameters.
 * It then parses the JSON on the main thread into retrievedVideos, and appendCachedData copies
 * those videos into both the visible adapter and FetchVideoList. FetchVideoList's flag, total and
 * offset carry the paging state between pages, and cacheInBackground reads them to decide whether
 * loading continues. While a page loads, a placeholder row shows a spinning icon.
 */
package com.beltatra.floatingyoutubepopupplayer.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.beltatra.floatingyoutubepopupplayer.R;
import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VideoDisplayAdapter extends EndlessAdapter {

	private FetchVideoList fetchVideoList;
	/**
	 * Filled by the latest successful parse, read by appendCachedData, and replaced on every page.
	 */
	ArrayList<VideoInfo> retrievedVideos;
	public RotateAnimation rotate=null;
	private View pendingView=null;


	public VideoDisplayAdapter(Context ctxt, ArrayList<VideoInfo> list, FetchVideoList fetchVideoList) {
		// The wrapped adapter gets its own empty list, so rows appear only through
		// appendCachedData.
		super(new VideoListAdapter(ctxt, R.layout.list_row, new ArrayList<VideoInfo>()));
		Log.i("VideoSelectWindow", "VIDEO DISPLAY ADAPTER");
		this.fetchVideoList = fetchVideoList;
		
		 // Spins a full turn about the view's centre every 600 ms and repeats until the view stops
		 // it.
		 rotate=new RotateAnimation(0, 360,
                 Animation.RELATIVE_TO_SELF, 0.5f,
                 Animation.RELATIVE_TO_SELF, 0.5f);
    rotate.setDuration(600);
    rotate.setRepeatMode(Animation.RESTART);
    rotate.setRepeatCount(Animation.INFINITE);

		
	}

	@Override
	protected View getPendingView(ViewGroup parent) {

		View row = LayoutInflater.from(parent.getContext())
													.inflate(R.layout.list_row, null);

	      ((TextView) row.findViewById(R.id.textTitle))
          .setText("");

	      ((TextView) row.findViewById(R.id.textDescription))
          .setText("Loading, Please Wait");
		
        ImageView pendingView = (ImageView) row.findViewById(R.id.thumbnailImage);
        pendingView.setImageResource(R.drawable.ic_popup_sync_1);
        pendingView.setVisibility(View.VISIBLE);
        // Only the most recent placeholder icon is kept for startProgressAnimation.
        this.pendingView = pendingView;

    	 startProgressAnimation();

		
		return(row);
	}    

	protected class FetchDataAppendTask extends AppendTask {
		protected FetchDataAppendTask(EndlessAdapter wrapper) {
			super(wrapper);
		}

		String content;
		
		@Override
		protected Exception doInBackground(Void... params) {
			
			Log.i("content", "video dispaly adapter - doInBackground");
			
			String params_new = fetchVideoList.getParams();

			// URI parsing fails on characters that are illegal in a URI, and the raw string is
			// then used as it is.
			String url = "";
			try {

				URI apiURI = new URI("http://" + NetConnection.SERVER_PART_URL
						+ "/api.php?" + params_new);
				url = apiURI.toASCIIString();

			} catch (Exception e) {
				url = "http://" + NetConnection.SERVER_PART_URL + "/api.php?"
						+ params_new;
			}

			
			Log.i("TAG", url);
			
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader("Content-type", "application/json");
			// BasicResponseHandler throws for status codes of 300 and above, so those responses
			// also end the task with a returned exception.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			try {
				content = httpClient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return(e);
			} catch (IOException e) {
				e.printStackTrace();
				return(e);
			} finally {
				// Runs on both success and failure and releases this per-request client's
				// connections.
				httpClient.getConnectionManager().shutdown();
			}

			Log.i("content", String.valueOf(content));

			
			
			// The base task then calls cacheInBackground to decide whether more pages remain. That
			// check sees the flag and counts left by earlier pages, because this page is parsed
			// later.
			return(super.doInBackground(params));
		}

		@Override
		protected void onPostExecute(Exception e) {
			
			Log.i("content", "onPostExecute");
			
			
				if (e == null) try {

					// The server wraps its object in brackets, and removing one leading [ and one
					// trailing ] turns [{...}] into {...}.
					JSONObject json = new JSONObject(StringUtils
							.removeEnd(StringUtils.removeStart(content, "["),
									"]"));
					retrievedVideos = new ArrayList<VideoInfo>();


					fetchVideoList.totalNumVideos = json.getInt("total");
					JSONObject videosObject = json.getJSONObject("videos");
					Iterator<?> keys = videosObject.keys();
					while (keys.hasNext()) {
						String currentKey = (String) keys.next();

						// Non-object entries are skipped, and a missing field in any object throws
						// and fails the whole page.
						if (videosObject.get(currentKey) instanceof JSONObject) {
							JSONObject objectInArray = (JSONObject) videosObject
									.get(currentKey);
							
							VideoInfo oneVideo = new VideoInfo();
							oneVideo.id = objectInArray.getString("id");
							oneVideo.description = objectInArray.getString("description");
							oneVideo.title = objectInArray.getString("title");
							oneVideo.length = objectInArray.getInt("duration");
							oneVideo.numViews = objectInArray.getInt("views");
							oneVideo.thumbnailURL = objectInArray.getString("thumbnail");
							
							retrievedVideos.add(oneVideo);
						}
					}

				} catch (Exception error) {
					error.printStackTrace();
					// Passing the parse error on lets the base task treat it as a failed load.
					e = error;
				}

				
			// Set even on failure, so later checks fall back to comparing against totalNumVideos.
			fetchVideoList.performedCallAtleastOnce = true;
				
				
			super.onPostExecute(e);
		}
	}

	@Override
	protected boolean cacheInBackground() {

		Log.i("content", "cacheInBackground");
		Log.i("fetchVideoList.totalNumVideos", String.valueOf(fetchVideoList.totalNumVideos));
		Log.i("fetchVideoList.getVideos().size()", String.valueOf(fetchVideoList.getVideos().size()));
		Log.i("fetchVideoList.getVideos().size()", "returning false");

		// Before any response this is always true. With a total of 12 and 10 stored it gives true,
		// and with 12 stored it gives false and appending stops.
		return !fetchVideoList.performedCallAtleastOnce
				|| fetchVideoList.getVideos().size() < fetchVideoList.totalNumVideos;
	}

	@Override
	protected void appendCachedData() {

		Log.i("content", "appendCachedData");

		ArrayAdapter<VideoInfo> adapter = (ArrayAdapter<VideoInfo>) getWrappedAdapter();

		// Once the adapter holds the total number of rows, a page is not added again.
		if (adapter.getCount() < fetchVideoList.totalNumVideos) {
			for (int i = 0; i < retrievedVideos.size(); i++) {
				VideoInfo v = retrievedVideos.get(i);

				adapter.add(v);
				fetchVideoList.addVideos(v);
			}
		}

		// Advances even when the guard above skipped adding, so with 5 per page a search offset
		// goes 1, 6, 11.
		fetchVideoList.currentOffset += retrievedVideos.size();

	}

	void startProgressAnimation() {
		if (pendingView!=null) {
			pendingView.startAnimation(rotate);
		}
	}
	
	@Override
	protected AppendTask buildTask() {
		return new FetchDataAppendTask(this);
	}
}
