package org.syvavan.aframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.syvavan.aframe.net.HttpChannel;

/**
 * Loads pictures from URLs into ImageViews: downloads on a small thread pool, sets the bitmap on
 * the UI thread, and keeps the loaded bitmaps in a memory cache.
 */
public class KJBitmap {
	private static KJBitmap instance;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The url each view was last asked to show (UI thread only), so a reused row view keeps its own picture. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private KJBitmap() {
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized KJBitmap create() {
		if (instance == null) {
			instance = new KJBitmap();
		}
		return instance;
	}

	/**
	 * Shows the cached picture of url at once; otherwise shows loadingBitmap and loads url in the
	 * background. An empty url leaves loadingBitmap in place.
	 */
	public void display(final ImageView view, final String url, Bitmap loadingBitmap) {
		Bitmap bitmap = TextUtils.isEmpty(url) ? null : cache.get(url);
		if (bitmap != null) {
			wanted.remove(view);
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageBitmap(loadingBitmap);
		if (TextUtils.isEmpty(url)) {
			wanted.remove(view);
			return;
		}
		wanted.put(view, url);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							cache.put(url, loaded);
						}
						if (url.equals(wanted.get(view))) {
							wanted.remove(view);
							if (loaded != null) {
								view.setImageBitmap(loaded);
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpChannel.toServer(url)).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
