/*
 * Lists goods page by page, either by keyword (when started with isHome and searchStr) or by the
 * category id of a SortTypeBean. getGoods sends the current keyword, category and page and appends
 * results to list. Scrolling to the end requests the next page, with isLoad blocking overlapping
 * requests and isEnd stopping once a short page arrives. Tapping an item opens the details page
 * for a result, and its RESULT_OK is passed back to this screen's caller along with its data.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.GoodListAdapter;
import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.beans.SortTypeBean;
import com.jallatec.hfco2o.constants.Constant;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

/**
 * 商品列表：首页搜索（isHome + searchStr）或分类（bean）进入
 */
public class GoodListActivity extends BaseActivity {
	/**
	 * Items per request, also used to detect the last page.
	 */
	private static final int PAGE_SIZE = 10;

	@BindView(id = R.id.goodlist_search_edit)
	private EditText search_ed;
	@BindView(click = true, id = R.id.goodlist_search_btn)
	private TextView searchBtn;
	@BindView(id = R.id.goodlist_listview)
	private ListView listView;

	private ArrayList<GoodBean> list = new ArrayList<GoodBean>();
	private GoodListAdapter adapter;

	/**
	 * A keyword search clears classId, so a search started from a category page is no longer
	 * filtered by that category.
	 */
	private String keyword = "";
	private String classId = "";
	private int currentPage = 1;
	/**
	 * isLoad is set before each request and cleared in both callbacks. isEnd turns true after a
	 * short page and is reset only by a new search.
	 */
	private boolean isLoad = false;
	private boolean isEnd = false;

	@Override
	public void setRootView() {
		setContentView(R.layout.goodlist_layout);
	}

	@Override
	protected void initWidget() {
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		if (getIntent().getBooleanExtra("isHome", false)) {
			keyword = getIntent().getStringExtra("searchStr");
			search_ed.setText(keyword);
			defaultInit("商品列表");
		} else {
			SortTypeBean bean = (SortTypeBean) getIntent().getSerializableExtra("bean");
			classId = bean.getId();
			defaultInit(bean.getName());
		}
		hideRightHotArea();

		adapter = new GoodListAdapter(aty, list, W, density);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(aty, GoodDetailsActivity.class);
				// The adapter shows list directly, so the position indexes list.
				intent.putExtra("bean", list.get(position));
				startActivityForResult(intent, 99);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && !isLoad && !isEnd) {
					currentPage++;
					getGoods();
				}
			}
		});
		getGoods();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.goodlist_search_btn:
			// Empty input is ignored. Otherwise paging and the list are reset before page 1 of the
			// new keyword, so old rows are not mixed with new ones.
			if (search_ed.getText() != null && search_ed.getText().length() > 0) {
				keyword = search_ed.getText().toString();
				classId = "";
				currentPage = 1;
				isEnd = false;
				list.clear();
				adapter.notifyDataSetChanged();
				getGoods();
			}
			break;
		default:
			break;
		}
	}

	private void getGoods() {
		isLoad = true;
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("keyword", keyword);
		map.put("gcId", classId);
		map.put("currentPage", currentPage);
		map.put("pageSize", PAGE_SIZE);
		HttpRequest request = new HttpRequest(Constant.GOODS_LIST, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						JSONObject mapObject = jsonStr.getJSONObject("map");
						JSONArray array = JSONArray.parseArray(mapObject.getString("goods"));
						// A short page marks the end; for example, 7 results stop further loads. A
						// full page of exactly 10 leaves isEnd false, so one more request returns
						// 0 and shows the "no more" toast.
						if (array.size() < PAGE_SIZE) {
							isEnd = true;
						}
						if (array.size() == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty, currentPage == 1 ? "没有找到相关商品" : "没有更多了");
						}
						for (int i = 0; i < array.size(); i++) {
							JSONObject arrayObj = new JSONObject((Map) array.get(i));
							GoodBean bean = new GoodBean();
							bean.setId(arrayObj.getString("id"));
							bean.setTitle(arrayObj.getString("goods_name"));
							bean.setStore_id(arrayObj.optString("goods_store_id"));
							bean.setShopName(arrayObj.optString("store_name"));
							bean.setActivity_status(arrayObj.optString("activity_status"));
							bean.setGoods_current_price(arrayObj.optString("goods_current_price"));
							bean.setStore_price(arrayObj.optString("store_price"));
							// 进入详情时带的价格，与列表显示的价格一致
							String price = arrayObj.optString("store_price");
							// Same precedence as GoodDetailsActivity.showPrice: activity price
							// when status is "2" and non-empty, else store_price, else
							// goods_price.
							if ("2".equals(bean.getActivity_status()) && arrayObj.optString("goods_current_price").length() > 0) {
								bean.setPrice(arrayObj.optString("goods_current_price"));
							} else if (price.length() > 0) {
								bean.setPrice(price);
							} else {
								bean.setPrice(arrayObj.optString("goods_price"));
							}
							String picname = arrayObj.optString("picname");
							// Both an empty name and the literal text "null" fall back to the
							// default goods picture.
							if (picname.length() > 0 && !"null".equals(picname)) {
								bean.setImgUrl(Constant.PIC_HOST + StringUtil.getFinalMiddlePath(arrayObj.optString("picpath") + "/" + picname));
							} else {
								bean.setImgUrl(Constant.DEFAULT_GOOD_PIC);
							}
							list.add(bean);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cleared after parsing even when a JSONException cut it short, so scrolling can
				// trigger loads again.
				isLoad = false;
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				// Undoes the increment from onScroll so the next scroll retries the same page.
				// Page 1 stays at 1.
				if (currentPage > 1) {
					currentPage--;
				}
				isLoad = false;
				dialog.cancel();
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
			}
		});
		channel.request(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页下单后带着isOrder返回，交给首页/分类去打开订单
		if (requestCode == 99 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
