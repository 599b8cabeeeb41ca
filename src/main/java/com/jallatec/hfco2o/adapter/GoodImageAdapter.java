/*
 * Supplies image cells for a Gallery of product pictures, one cell for each URL in the list.
 * getView reuses recycled cells through a holder kept in the view tag. It passes the cell's URL to
 * KJBitmap together with a placeholder, and it sizes the cell from the screen width and density
 * given to the constructor.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jallatec.hfco2o.R;

import java.util.List;

import org.syvavan.aframe.bitmap.KJBitmap;

public class GoodImageAdapter extends BaseAdapter {
	
	private Activity activity;

	private List<String> url;

	private LayoutInflater inflater = null;
	private int w;
	private float density;

	public GoodImageAdapter(Activity activity, List<String> url, int screenW, float density) {
		this.activity = activity;
		this.url = url;
		this.w = screenW;
		this.density = density;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return url.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the URL at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		RoomImageViewHolder holder;
		if (view == null) {
			holder = new RoomImageViewHolder();
			view = inflater.inflate(R.layout.good_gallery_item, null);
			holder.imv = (ImageView) view.findViewById(R.id.good_gallery_item_imv);
			view.setTag(holder);
		} else {
			holder = (RoomImageViewHolder) view.getTag();
		}
		String urlStr = url.get(position).toString();

		// The default_load drawable is decoded again on each call and passed as the placeholder
		// image.
		Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_load);
		KJBitmap.create().display(holder.imv, urlStr, b);

		// Dividing by 800 and multiplying back leaves h equal to w, so the cell is square while
		// density is 2.0 or below. Above that, the height is scaled by density minus 2: w 1080
		// with density 3.0 gives 1080, and with density 2.5 it gives 540.
		float h = w / 800f;
		h = h * 800f;
		if (density > 2.0) {
			h = (float) (h * (density - 2.0));
		}

		holder.imv.setLayoutParams(new Gallery.LayoutParams(w, (int) h));
		return view;
	}

	private class RoomImageViewHolder {

		private ImageView imv;

	}

}
