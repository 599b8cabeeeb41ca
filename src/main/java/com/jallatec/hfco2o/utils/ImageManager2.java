package com.jallatec.hfco2o.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.syvavan.aframe.net.HttpChannel;

/**
 * Loads pictures from the network into ImageViews on background threads.
 */
public class ImageManager2 {

	private static ImageManager2 instance;

	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	/** The url last asked for each view, so a reused list row only gets its own picture. */
	private Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	private ImageManager2() {
	}

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	/**
	 * Shows defaultResId in imageView, then the picture at url once it is downloaded. Nothing is
	 * cached: each call downloads again. On a failed download the default stays.
	 */
	public void noCacheDisplayImage(final ImageView imageView, final String url, int defaultResId) {
		imageView.setImageResource(defaultResId);
		requests.put(imageView, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (requests.get(imageView) == url) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpChannel.toServer(url)).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
