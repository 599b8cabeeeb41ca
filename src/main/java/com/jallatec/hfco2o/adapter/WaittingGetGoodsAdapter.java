/*
 * Shows each order awaiting receipt as one order_item row, with the store name, the status "待收货",
 * the total item count, the amount paid and a nested goods list filled by ItemAdapter. The action
 * area is made visible, and its two buttons are labelled and styled in code. Tapping the store
 * logo or name opens StoreActivity for the store id held in that view's tag. Each getView call
 * also records its position in the shared field pos.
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
 * Describe:待收货
 *
 */
public class WaittingGetGoodsAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object, so getCount and getView read its contents at the time they
     * run.
     */
    private ArrayList<JsonData> list = new ArrayList<>();
    private Context context;
    HttpChannel channel;
    Dialog dialog;

    public WaittingGetGoodsAdapter(Context context, ArrayList<JsonData> list) {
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
     * Overwritten by every getView call, so it only reflects the row bound last.
     */
    String storeId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated anew on every call, so convertView is never reused.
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
        // The action area must be visible for the two buttons set below to appear.
        more_operation.setVisibility(View.VISIBLE);

        // 查看物流
        TextView tracking = (TextView) view.findViewById(R.id.tracking);
        tracking.setVisibility(View.VISIBLE);
        // 确认收货
        TextView sure_get_goods = (TextView) view
                .findViewById(R.id.sure_get_goods);

        String storeName = list.get(position).getStore_name();
        // Names over 8 characters become their first 8 characters plus "...". A 12-character name
        // shows 8 characters and the ellipsis.
        if (storeName != null &&!storeName.equals("")&& storeName.length() > 8) {
            storeName = storeName.subSequence(0, 8) + "...";
        }
        store_name
                .setText(storeName);
        int nub = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(position).getCount() != null && list.get(position).getCount().length() > 0) {
                nub += Integer.parseInt(list.get(position).getCount());
            }
        }

        // The total comes from getNub, which sums the quantities of this order's goods.
        goods_num_total.setText("共" + getNub(position) + "件商品");
        real_pay_money.setText("实付款：￥" + list.get(position).getTotalPrice());
        deal_status.setText("待收货");
        sure_get_goods.setText("确认收货");
        sure_get_goods.setBackground(context.getResources().getDrawable(R.drawable.pay_style));
        tracking.setText("查看物流");
        // setBackground, used for both buttons, requires API level 16 or higher.
        tracking.setBackground(context.getResources().getDrawable(R.drawable.check_style));


        logo_merchant.setOnClickListener(listener);
        store_name.setOnClickListener(listener);
        storeId=list.get(position).getStore_id();
        // 每行记住自己的店铺id，点击时打开对应店铺
        logo_merchant.setTag(storeId);
        store_name.setTag(storeId);
        // Each order's own goods list becomes the data of a new ItemAdapter.
        ArrayList<JsonData> listItem = list.get(position).getList();

        ItemAdapter adapter = new ItemAdapter(context, listItem);
        item_item.setAdapter(adapter);
        // Called after setAdapter, because the nested list's rows come from that adapter.
        Utility.setListViewHeightBasedOnChildren(item_item);

        // pos is overwritten on each call, so after scrolling it holds whichever row was bound
        // last, not necessarily the row a user touches.
        pos = position;

        return view;
    }

    /*获取当前订单商品数量*/
    private int getNub(int pos) {
        // Adds up the parsed count of each goods entry in the order at pos, skipping null or empty
        // counts. Counts "3", null and "2" give 5. A non-integer count makes parseInt throw
        // NumberFormatException.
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
     * A single listener serves the logo and name of all rows, casting the tapped view's tag to the
     * String store id.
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
