/*
 * Loads images into ImageViews with a memory cache. DisplayImage records which URL each view last
 * asked for, then answers from the cache or shows a placeholder and queues a download on a pool of
 * three threads. The finished bitmap is cached and posted to the main thread, where it is set only
 * if that view's latest URL still matches, so a reused view never shows an older request's image.
 */
package com.beltatra.floatingyoutubepopupplayer.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.beltatra.floatingyoutubepopupplayer.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in ImageViews: a placeholder at once, then the image, fetched off the UI
 * thread and kept in memory, on a view that still waits for that URL.
 */
public class ImageLoader {

	/**
	 * Synchronized because pool threads write it while the main thread reads it.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a view that is no longer used be dropped without this loader holding on to it.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper because views may only be changed on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any return, so a later call for the same view replaces the URL that a
		// pending download will be compared against.
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.ic_popup_sync_1);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download leaves the placeholder and caches nothing, so the next call
				// for that URL tries again.
				if (bitmap == null)
					return;
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, from a malformed URL to a network error, becomes null. BitmapFactory
			// also returns null for data it cannot decode.
			return null;
		}
	}
}
