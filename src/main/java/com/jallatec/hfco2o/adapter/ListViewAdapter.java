/*
 * Backs a swipeable shopping-cart list: each JsonData row becomes an item_listview view with store
 * name, goods text, spec, price, quantity and an image loaded through KJBitmap. Taps on the store
 * logo or name open StoreActivity, and taps on the goods image, name, spec or price open
 * GoodDetailsActivity with a GoodBean built from the row. Selection marks come from the chooseTag
 * map keyed by each row's cart id, so the caller keeps that map in step with the list. The static
 * multiply, add and sub helpers return two-decimal strings for price arithmetic.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.GoodDetailsActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.StoreActivity;
import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.beans.StoreInfoBean;
import com.jallatec.hfco2o.view.DragEdge;
import com.jallatec.hfco2o.view.ShowMode;
import com.jallatec.hfco2o.view.ZSwipeItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.syvavan.aframe.bitmap.KJBitmap;

/**
 * 购物车的adapter
 */
public class ListViewAdapter extends BaseAdapter {
    /**
     * Starts empty but the constructor replaces it with the caller's list, so the adapter and
     * caller share one list and changes made by the caller show up on the next refresh.
     */
    private  List<JsonData> lists = new ArrayList<JsonData>();
    protected static final String TAG = "ListViewAdapter";
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Maps cart id to selected state; getView needs an entry for every row's cart id, since a
     * missing key unboxes null.
     */
    private HashMap<String,Boolean> chooseTag = new HashMap<String,Boolean>();
    /**
     * Only stored and returned here; getView does not read it.
     */
    private Boolean allTag;
    /**
     * 构造函数，初期化用来加载 Layout 的 Inflater 和要显示的数据
     */
    public ListViewAdapter(Activity context, List<JsonData> lists, HashMap<String,Boolean> map) {
        this.context = context;
        this.lists = lists;
        this.setChooseTag(map);
        mInflater = LayoutInflater.from(context);
    }


    public Boolean getAllTag() {
        return allTag;
    }
    public void setAllTag(Boolean allTag) {
        this.allTag = allTag;
    }
    /**
     * 必须实现的方法，返回要显示的条目总数
     */
    public int getCount() {
        return lists.size();
    }

    /**
     * 必须实现的方法，返回要显示的条目对象
     */
    public Object getItem(int position) {
    	return lists.get(position);
    }

    /**
     * 必须实现的方法，返回 position 的值就可以了
     */
    public long getItemId(int position) {
        // Ids are row indices, so they change whenever rows are inserted or removed.
        return position;
    }

    public static String multiply(double v1, double v2) {
        // The pattern gives at least one integer digit and exactly two decimals, so 0.5 formats as
        // "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        // BigDecimal(double) keeps the exact binary value of the double, and the product is turned
        // back into a double before formatting; multiply(19.9, 3) yields about 59.699999999999996
        // and prints "59.70".
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        return df.format(b1.multiply(b2).doubleValue()); //相乘
    }

    public static String add(double v1, double v2) {
        DecimalFormat df = new DecimalFormat("######0.00");
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        // add(0.1, 0.2) gives a sum of about 0.30000000000000004, which formats as "0.30".
        return df.format(b1.add(b2).doubleValue());//相加
    }

    //两数相减
    public static String sub(double v1, double v2) {
        DecimalFormat df = new DecimalFormat("######0.00");
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        // A negative difference keeps its sign: sub(1, 2.5) returns "-1.50".
        return df.format(b1.subtract(b2).doubleValue());//相减
    }

	public HashMap<String,Boolean> getChooseTag() {
		return chooseTag;
	}

	public void setChooseTag(HashMap<String,Boolean> chooseTag) {
		this.chooseTag = chooseTag;
	}
    /**
     * 必须实现的方法，这个方法返回的 View 将作为用户看到的列表子项的 View
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no state carries
        // over from a recycled row.
        convertView = mInflater.inflate(R.layout.item_listview, null);
        ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        LinearLayout shopping_linerlayout = (LinearLayout) convertView.findViewById(R.id.shopping_linerlayout);
        ImageView store_choose = (ImageView) convertView.findViewById(R.id.store_choose); //商店选择
        ImageView logo_merchant = (ImageView) convertView.findViewById(R.id.logo_merchant); //店铺图标
        TextView store_name = (TextView) convertView.findViewById(R.id.store_name); // 店铺名称
        ImageView goods_choose = (ImageView) convertView.findViewById(R.id.goods_choose); //商品选择
        ImageView goods_image = (ImageView) convertView.findViewById(R.id.goods_image); //商品图片
        TextView goods_introduce = (TextView) convertView.findViewById(R.id.goods_introduce); //商品介绍
        TextView goods_type = (TextView) convertView.findViewById(R.id.goods_type); //商品类型
        TextView goods_money = (TextView) convertView.findViewById(R.id.goods_money); //商品金额
        TextView tv01 = (TextView) convertView.findViewById(R.id.tv01);

        /**
         **** 设置点击事件
         **/

        //点击图标跳转到店铺详情
        logo_merchant.setOnClickListener( new View.OnClickListener() {
            // The listener captures the final position and reads lists.get(position) only at tap
            // time, so it sees whatever row holds that index then.
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(context, StoreActivity.class);
            	StoreInfoBean bean = new StoreInfoBean();
            	bean.setId(lists.get(position).getStore_id());
            	intent.putExtra("bean", bean);
            	context.startActivity(intent);
            }
        });
        //  点击店铺名称
        store_name.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(context, StoreActivity.class);
            	StoreInfoBean bean = new StoreInfoBean();
            	bean.setId(lists.get(position).getStore_id());
            	intent.putExtra("bean", bean);
            	context.startActivity(intent);
            }
        });
        //点击商品图片
        goods_image.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Only the id, store id, title, shop name, price and image path are copied into
            	// the bean that the details screen receives.
            	GoodBean bean = new GoodBean();
                bean.setId(lists.get(position).getGoods_id());
                bean.setStore_id(lists.get(position).getStore_id());
                bean.setTitle(lists.get(position).getGoods_name());
                bean.setShopName(lists.get(position).getStore_name());
                bean.setPrice(lists.get(position).getPrice());
                bean.setImgUrl(lists.get(position).getPicUrl());
                Intent intent = new Intent(context, GoodDetailsActivity.class);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        //点击商品介绍
        goods_introduce.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodBean bean = new GoodBean();
                bean.setId(lists.get(position).getGoods_id());
                bean.setStore_id(lists.get(position).getStore_id());
                bean.setTitle(lists.get(position).getGoods_name());
                bean.setShopName(lists.get(position).getStore_name());
                bean.setPrice(lists.get(position).getPrice());
                bean.setImgUrl(lists.get(position).getPicUrl());
                Intent intent = new Intent(context, GoodDetailsActivity.class);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        //点击商品费用
        goods_money.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodBean bean = new GoodBean();
                bean.setId(lists.get(position).getGoods_id());
                bean.setStore_id(lists.get(position).getStore_id());
                bean.setTitle(lists.get(position).getGoods_name());
                bean.setShopName(lists.get(position).getStore_name());
                bean.setPrice(lists.get(position).getPrice());
                bean.setImgUrl(lists.get(position).getPicUrl());
                Intent intent = new Intent(context, GoodDetailsActivity.class);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        //点击商品属性
        goods_type.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodBean bean = new GoodBean();
                bean.setId(lists.get(position).getGoods_id());
                bean.setStore_id(lists.get(position).getStore_id());
                bean.setTitle(lists.get(position).getGoods_name());
                bean.setShopName(lists.get(position).getStore_name());
                bean.setPrice(lists.get(position).getPrice());
                bean.setImgUrl(lists.get(position).getPicUrl());
                Intent intent = new Intent(context, GoodDetailsActivity.class);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        /**
         **  设置显示的数据
         **/
        String storeName = lists.get(position).getStore_name();
		 // Names longer than 8 characters are cut: a 10-character name shows its first 8
		 // characters followed by "...".
		 if(storeName != null && !storeName.equals("") && storeName.length()>8){
			 storeName = storeName.subSequence(0, 8)+"...";
		   }
        store_name.setText(storeName);
        String goodsName = lists.get(position).getGoods_name();
        // Goods names are cut at 30 characters the same way.
        if(goodsName.length()>30){
        	goodsName = goodsName.substring(0, 30) + "...";
        }
        goods_introduce.setText(goodsName);
        goods_type.setText(lists.get(position).getSpec_info());
        // The price goes through Double.valueOf before concatenation, so a price of 12 shows as
        // "¥12.0".
        goods_money.setText("\u00A5"+Double.valueOf(lists.get(position).getPrice()));
        // Shows the row's quantity string as-is.
        tv01.setText(lists.get(position).getCount());
        // Clears any background before the image load so only the loaded bitmap or the placeholder
        // shows.
        goods_image.setBackground(null);
        // The default_load drawable is the placeholder KJBitmap shows until the remote image
        // arrives.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_load);
        // The image path stored on the row is relative; the server prefix turns it into a full
        // URL.
        String url = "http://203.0.113.10/shoppingm/" + lists.get(position).getPicUrl();
        KJBitmap.create().display(goods_image, url, b);
        // The store header row is made visible only when getStoreSame is false; otherwise it keeps
        // the visibility the layout gives it.
        if(!lists.get(position).getStoreSame()){
        	shopping_linerlayout.setVisibility(View.VISIBLE);
        }

        // 设置滑动模式
        swipeItem.setShowMode(ShowMode.PullOut);
        // 设置方向
        swipeItem.setDragEdge(DragEdge.Right);

        //如果是选择的就要改变图片的选择状态
        if(getChooseTag().get(lists.get(position).getGoodsCartId())){
        	// The goods mark is set only for selected rows, and the store mark additionally needs
        	// getChooseBl true; unselected rows keep the layout's default images.
        	goods_choose.setImageResource(R.drawable.all_select);
        	if(lists.get(position).getChooseBl()){
        		store_choose.setImageResource(R.drawable.all_select);
        	}
        }
        System.out.println("lulu"+position);
        return convertView;
    }

}
