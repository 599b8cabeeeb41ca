/*
 * Supplies Gallery cells that each show one picture from a list of URLs, loaded through KJBitmap
 * over a default placeholder. Cells are recycled through a view holder kept in the view's tag.
 * Each cell is sized to width w, with a height taken from a fixed aspect ratio adjusted for screen
 * density.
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

public class PicImageAdapter extends BaseAdapter {
	private List<String> url;
	private int w;
	private Activity activity;
	private float density;
	private LayoutInflater inflater = null;

	public PicImageAdapter(Activity activity, List<String> url, int w,
			float density) {
		this.url = url;
		this.w = w;
		this.activity = activity;
		this.density = density;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return url.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the URL at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PicImageViewHolder holder = null;
		if (convertView == null) {
			holder = new PicImageViewHolder();
			convertView = inflater.inflate(R.layout.good_gallery_item, null);
			holder.imv = (ImageView) convertView
					.findViewById(R.id.good_gallery_item_imv);
			convertView.setTag(holder);
		} else {
			holder = (PicImageViewHolder) convertView.getTag();
		}
		String url = this.url.get(position).toString();
		Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.default_load);

		KJBitmap.create().display(holder.imv, url, b);
		// The height keeps a 610:385 ratio to w, and above density 1.5 it is multiplied by
		// density/2. For example, w=1080 gives about 681.6; at density 3.0 that becomes 1022.5,
		// truncated to 1022. At density 2.0 the factor is exactly 1.
		float scale = (w / 610.0f * 385);
		if (density > 1.5)
			scale = scale * (density / 2.0f);
		// Gallery.LayoutParams is the params type for a Gallery parent, so this adapter has to
		// feed a Gallery.
		holder.imv.setLayoutParams(new Gallery.LayoutParams(w, (int) scale));
		return convertView;
	}

	private class PicImageViewHolder {
		private ImageView imv;
	}
}
