/*
 * Feeds a list widget with one row per GoodBean, showing its title, quantity, price and a picture.
 * The list widget calls getCount, getItem and getView. getView reuses a recycled row through the
 * ViewHolder stored in that row's tag, so only a freshly inflated row has its four child views
 * looked up. KJBitmap loads the picture from the bean's image address, and a bundled default
 * drawable is passed as the third argument.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.GoodBean;

import java.util.ArrayList;

import org.syvavan.aframe.bitmap.KJBitmap;

/**
 * 商品列表适配器
 *
 */
public class SubOrderAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's own list object, so every call
     * reads whatever that list holds at the moment.
     */
    private ArrayList<GoodBean> list = new ArrayList<>();

    public SubOrderAdapter(Activity activity, ArrayList<GoodBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id stays tied to an item only while the list is
        // not reordered.
        return position;
    }

    /**
     * Holds the four child views found once per inflated row, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView suborder_list_titleTv, suborder_list_nubTv, suborder_list_priceTv;
        ImageView suborder_list_imv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A non-null convertView is a row the list widget is recycling, and its tag holds the
        // ViewHolder attached in the else branch.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.suborder_list_item_layout, null);
            holder.suborder_list_titleTv = (TextView) convertView.findViewById(R.id.suborder_list_titleTv);
            holder.suborder_list_nubTv = (TextView) convertView.findViewById(R.id.suborder_list_nubTv);
            holder.suborder_list_priceTv = (TextView) convertView.findViewById(R.id.suborder_list_priceTv);
            holder.suborder_list_imv=(ImageView)convertView.findViewById(R.id.suborder_list_imv);
            convertView.setTag(holder);
        }

       holder.suborder_list_titleTv.setText(list.get(position).getTitle());
        // Appending an empty string turns the quantity into text before it is handed to setText.
        holder.suborder_list_nubTv.setText(list.get(position).getNum()+"");
        holder.suborder_list_priceTv.setText("￥"+list.get(position).getPrice());
        // The default drawable is decoded again on every getView call, once for each row bound.
        Bitmap b= BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.default_load);
        KJBitmap.create().display(holder.suborder_list_imv,list.get(position).getImgUrl(),b);

        return convertView;
    }


}
