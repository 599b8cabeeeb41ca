/*
 * Shows each order awaiting shipment as one row, with the store name, status text, total item
 * count, amount paid and a nested list of the order's goods filled by ItemAdapter. getView
 * inflates a new order_item row on every call, binds the order at that position, and passes the
 * nested list to Utility.setListViewHeightBasedOnChildren after setting its adapter. Tapping the
 * store logo or name goes through one shared listener. That listener reads the store id from the
 * tapped view's tag and opens StoreActivity with a StoreInfoBean that carries only that id.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.StoreActivity;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.beans.StoreInfoBean;
import com.jallatec.hfco2o.utils.Utility;

import java.util.ArrayList;

/**
 * Describe:待发货列表适配器
 *
 */
public class WaittingDeliveryAdapter extends BaseAdapter {

    private ArrayList<JsonData> list = new ArrayList<>();
    private Context context;

    public WaittingDeliveryAdapter(Context context, ArrayList<JsonData> list) {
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
     * Overwritten by each getView call, so this field only holds the id of the row bound last,
     * which is why clicks read the id from the view tag instead.
     */
    String storeId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row and looks up its views again.
        View view = LayoutInflater.from(context).inflate(R.layout.order_item,
                null);

        ImageView logo_merchant = (ImageView) view
                .findViewById(R.id.logo_merchant);
        logo_merchant.setOnClickListener(listener);
        TextView store_name = (TextView) view.findViewById(R.id.store_name);
        store_name.setOnClickListener(listener);
        TextView deal_status = (TextView) view.findViewById(R.id.deal_status);
        TextView goods_num_total = (TextView) view
                .findViewById(R.id.goods_num_total);
        TextView real_pay_money = (TextView) view
                .findViewById(R.id.real_pay_money);


        ListView item_item = (ListView) view.findViewById(R.id.item_item);
        String storeName = list.get(position).getStore_name();
        // Names longer than 8 characters are cut to their first 8 plus "...". A 10-character name
        // shows 8 characters and the ellipsis, while an 8-character name is shown whole.
        if (storeName != null &&!storeName.equals("")&& storeName.length() > 8) {
            storeName = storeName.subSequence(0, 8) + "...";
        }
        store_name
                .setText(storeName);
        ArrayList<JsonData> listItem = list.get(position).getList();
        // The figure is the sum of the goods' quantities, not the number of goods lines.
        goods_num_total.setText("共" + getNub(position) + "件商品");
        real_pay_money.setText("实付款：￥" + list.get(position).getTotalPrice());
         deal_status.setText("待发货");
        storeId=list.get(position).getStore_id();
        // 每行记住自己的店铺id，点击时打开对应店铺
        logo_merchant.setTag(storeId);
        store_name.setTag(storeId);
        ItemAdapter adapter = new ItemAdapter(context, listItem);
        item_item.setAdapter(adapter);
        // Runs after setAdapter, because the nested list's rows come from that adapter.
        Utility.setListViewHeightBasedOnChildren(item_item);

        return view;
    }

    /*获取当前订单商品数量*/
    private int getNub(int pos) {
        // Adds up the parsed count of each goods entry in the order at pos, skipping entries whose
        // count is null or empty. Counts "2", "" and "3" give 5. A count that is not an integer
        // makes parseInt throw NumberFormatException.
        int nub = 0;
        int size = list.get(pos).getList().size();
        for (int i = 0; i < size; i++) {
            if (list.get(pos).getList().get(i).getCount() != null && list.get(pos).getList().get(i).getCount().length() > 0) {
                nub += Integer.parseInt(list.get(pos).getList().get(i).getCount());
            }
        }
        return nub;
    }

    /**
     * A single listener serves both clickable views of every row. The cast expects the tag to be
     * the String store id set in getView.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, StoreActivity.class);
            StoreInfoBean bean=new StoreInfoBean();
            bean.setId((String) v.getTag());
            // Only the id is filled in, and StoreActivity receives the bean under the "bean"
            // extra.
            intent.putExtra("bean",bean);
            context.startActivity(intent);
        }
    };
}
