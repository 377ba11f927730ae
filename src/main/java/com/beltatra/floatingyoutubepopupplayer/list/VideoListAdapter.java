/*
 * Renders VideoInfo items as rows showing a thumbnail, a title and a description. getView reuses
 * recycled rows through a VideoHolder kept in each row's tag. It reads the item from videos, which
 * is the same list that ArrayAdapter appends to, and passes the thumbnail URL to ImageLoader for
 * display.
 */
package com.beltatra.floatingyoutubepopupplayer.list;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatra.floatingyoutubepopupplayer.R;
import com.beltatra.floatingyoutubepopupplayer.utilities.ImageLoader;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<VideoInfo> {
	Context context;
	int layoutResourceId;
	ArrayList<VideoInfo> videos = null;
	public ImageLoader imageLoader;

	public VideoListAdapter(Context context, int layoutResourceId,
			ArrayList<VideoInfo> videos) {
		super(context, layoutResourceId, videos);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.videos = videos;

		imageLoader = new ImageLoader(context.getApplicationContext());
		
		Log.i("CONTENT", "VideoListAdapter");
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		VideoHolder holder = null;

		if (row == null) {
			// Casts the context to Activity, so the adapter must be built with an Activity
			// context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new VideoHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.thumbnailImage);
			holder.titleText = (TextView) row.findViewById(R.id.textTitle);
			holder.descText = (TextView) row
					.findViewById(R.id.textDescription);
			
			row.setTag(holder);

		} else {

			// Recycled rows already carry their holder, which skips the findViewById lookups.
			holder = (VideoHolder) row.getTag();
		}

			// The position indexes the shared list, so items added through adapter.add are visible
			// here.
			VideoInfo video = videos.get(position);
			holder.titleText.setText(video.title);
			holder.descText.setText(video.description);

		    imageLoader.DisplayImage(video.thumbnailURL, holder.imgIcon);
		
		return row;
	}

	static class VideoHolder {
		ImageView imgIcon;
		TextView titleText;
		TextView descText;
	}

}
