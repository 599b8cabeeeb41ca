/*
 * Shows each order awaiting review as one order_item row, with the store name, the status "待评价",
 * the total item count, the amount paid and a nested goods list filled by ItemAdapter. Each call
 * inflates a new row, makes the action area visible, and relabels and restyles its two buttons.
 * Only the store logo and name receive click listeners. They share one listener that opens
 * StoreActivity for the store id stored in the tapped view's tag.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.StoreActivity;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.beans.StoreInfoBean;
import com.jallatec.hfco2o.utils.Utility;

import java.util.ArrayList;

import org.syvavan.aframe.net.HttpChannel;

/**
 * 待评价适配器
 *
 */
public class WaittingEvaluateAdapter extends BaseAdapter {

    /**
     * After construction this holds the caller's list object, so rows reflect its contents at the
     * time getView runs.
     */
    private ArrayList<JsonData> list = new ArrayList<>();
    private Context context;
    HttpChannel channel;
    Dialog dialog;

    public WaittingEvaluateAdapter(Context context, ArrayList<JsonData> list) {
        this.context = context;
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
        return position;
    }

    /**
     * Holds only the store id of the row bound most recently, so the click listener relies on the
     * view tag instead.
     */
    String storeId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.order_item,
                null);

        ImageView logo_merchant = (ImageView) view
                .findViewById(R.id.logo_merchant);
        TextView store_name = (TextView) view.findViewById(R.id.store_name);
        TextView deal_status = (TextView) view.findViewById(R.id.deal_status);
        TextView goods_num_total = (TextView) view
                .findViewById(R.id.goods_num_total);
        TextView real_pay_money = (TextView) view
                .findViewById(R.id.real_pay_money);
        ListView item_item = (ListView) view.findViewById(R.id.item_item);

        RelativeLayout more_operation = (RelativeLayout) view
                .findViewById(R.id.more_operation);
        // The action area of order_item is switched on here, and the text and background of both
        // buttons are then set in code.
        more_operation.setVisibility(View.VISIBLE);

        // 查看物流  改为删除订单
        TextView tracking = (TextView) view.findViewById(R.id.tracking);
        // The button is both made visible and renamed before it is styled with check_style.
        tracking.setVisibility(View.VISIBLE);
        tracking.setText("删除订单");
        tracking.setBackground(context.getResources().getDrawable(R.drawable.check_style));

        // 确认收货
        TextView sure_get_goods = (TextView) view
                .findViewById(R.id.sure_get_goods);
        sure_get_goods.setText("评价晒单");
        // setBackground requires API level 16 or higher.
        sure_get_goods.setBackground(context.getResources().getDrawable(R.drawable.pay_style));

        String storeName = list.get(position).getStore_name();
        // Names longer than 8 characters are shortened to 8 characters followed by "...". Null,
        // empty and short names pass through unchanged.
        if (storeName != null &&!storeName.equals("")&& storeName.length() > 8) {
            storeName = storeName.subSequence(0, 8) + "...";
        }
        store_name
                .setText(storeName);
        // Shows the summed quantity that getNub computes from this order's goods.
        goods_num_total.setText("共" + getNub(position) + "件商品");
        real_pay_money.setText("实付款：￥" + list.get(position).getTotalPrice());
        deal_status.setText("待评价");


        logo_merchant.setOnClickListener(listener);
        store_name.setOnClickListener(listener);
        storeId=list.get(position).getStore_id();
        // 每行记住自己的店铺id，点击时打开对应店铺
        logo_merchant.setTag(storeId);
        store_name.setTag(storeId);
        // Each order's own goods list feeds a new ItemAdapter for its nested list.
        ArrayList<JsonData> listItem = list.get(position).getList();

        ItemAdapter adapter = new ItemAdapter(context, listItem);
        item_item.setAdapter(adapter);
        // Must follow setAdapter, since the nested list's rows come from that adapter.
        Utility.setListViewHeightBasedOnChildren(item_item);

        return view;
    }

    /*获取当前订单商品数量*/
    private int getNub(int pos) {
        // Sums the parsed counts of the goods in the order at pos, skipping null or empty counts.
        // Counts "1" and "4" give 5. A non-numeric count throws NumberFormatException.
        int nub = 0;
        int size = list.get(pos).getList().size();
        for (int i = 0; i < size; i++) {
            if (list.get(pos).getList().get(i).getCount() != null && list.get(pos).getList().get(i).getCount().length() > 0) {
                nub += Integer.parseInt(list.get(pos).getList().get(i).getCount());
            }
        }
        return nub;
    }

    int pos;

    /**
     * Shared by the logo and name views of every row, and it relies on the String store id placed
     * in the tapped view's tag.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, StoreActivity.class);
            StoreInfoBean bean=new StoreInfoBean();
            bean.setId((String) v.getTag());
            intent.putExtra("bean",bean);
            context.startActivity(intent);
        }
    };
}
