/*
 * Shows each order awaiting payment as one order_item row, with the store name, the status "待付款",
 * the total item count, the amount paid and a nested goods list filled by ItemAdapter. Every row's
 * pay button starts PayDetailActivity for a result with request code 99, passing that row's order
 * id and total price. For that call the context must be an Activity. Tapping the store logo or
 * name opens StoreActivity with the store id read from the tapped view's tag.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Activity;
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

import com.jallatec.hfco2o.PayDetailActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.StoreActivity;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.beans.StoreInfoBean;
import com.jallatec.hfco2o.utils.Utility;

import java.util.ArrayList;

/**
 * Describe:待付款列表适配器
 *
 */
public class WaittingPayMoneyAdapter extends BaseAdapter {

    private ArrayList<JsonData> list = new ArrayList<>();
    /**
     * Must be an Activity, because the pay button casts it to Activity to call
     * startActivityForResult.
     */
    private Context context;

    public WaittingPayMoneyAdapter(Context context, ArrayList<JsonData> list) {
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
     * Only holds the store id of the row bound most recently, so clicks take the id from the view
     * tag.
     */
    String storeId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row, and convertView is ignored.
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
        // The action area is made visible so that the pay button can be seen.
        more_operation.setVisibility(View.VISIBLE);

        // 去支付
        TextView sure_get_goods = (TextView) view
                .findViewById(R.id.sure_get_goods);
        String storeName = list.get(position).getStore_name();
        if (storeName != null &&!storeName.equals("")&& storeName.length() > 8) {
            // Names longer than 8 characters keep only their first 8 plus "...". A 9-character
            // name shows 8 characters and the ellipsis.
            storeName = storeName.subSequence(0, 8) + "...";
        }
        store_name
                .setText(storeName);
        // getNub sums the quantities of the order's goods, so two goods of quantity 2 and 3 show
        // 5.
        goods_num_total.setText("共" + getNub(position) + "件商品");
        real_pay_money.setText("实付款：￥" + list.get(position).getTotalPrice());
        deal_status.setText("待付款");
        sure_get_goods.setText("去支付");
        sure_get_goods.setBackground(context.getResources().getDrawable(R.drawable.pay_style));
        // 第一次点就为本行的订单付款，不必先点行
        sure_get_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position captured here makes each button pay for its own row even
                // after other rows are bound. The order id and total price go under the extras
                // "orderId" and "total_price".
                Intent intent = new Intent(context, PayDetailActivity.class);
                // The host activity's onActivityResult receives the outcome with request code 99.
                intent.putExtra("orderId", list.get(position).getOrder_detail_id());
                intent.putExtra("total_price", list.get(position).getTotalPrice());
                ((Activity) context).startActivityForResult(intent, 99);
            }
        });


        logo_merchant.setOnClickListener(listener);
        store_name.setOnClickListener(listener);
        storeId=list.get(position).getStore_id();
        // 每行记住自己的店铺id，点击时打开对应店铺
        logo_merchant.setTag(storeId);
        store_name.setTag(storeId);
        // Each order's own goods list is wrapped in a new ItemAdapter for the nested list.
        ArrayList<JsonData> listItem = list.get(position).getList();

        ItemAdapter adapter = new ItemAdapter(context, listItem);
        item_item.setAdapter(adapter);
        // Runs after setAdapter, because the nested list's rows come from that adapter.
        Utility.setListViewHeightBasedOnChildren(item_item);

        return view;
    }

    /*获取当前订单商品数量*/
    private int getNub(int pos) {
        // Totals the parsed counts of the goods in the order at pos, skipping null or empty
        // counts. Counts "1", "1" and "" give 2. A count that is not an integer throws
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

    /**
     * Shared by the logo and name of all rows, and it expects the tapped view's tag to be the
     * String store id set in getView.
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
