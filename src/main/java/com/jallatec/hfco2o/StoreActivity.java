/*
 * Shows one store and its goods. getStoreInfo fills the name, follower count, follow state and
 * header image. getGoods pages through the store's goods, using the keyword search endpoint when
 * keyword is non-empty and the category endpoint otherwise. Search and the category dialog each
 * clear the other's filter and call refresh, which resets paging and both row lists. Scrolling to
 * the end loads the next page under the same isLoad and isEnd guards, and follow or unfollow
 * updates the count locally.
 */
package com.jallatec.hfco2o;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.StoreListAdapter;
import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.beans.StoreBeans;
import com.jallatec.hfco2o.beans.StoreInfoBean;
import com.jallatec.hfco2o.constants.Constant;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.bitmap.KJBitmap;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * 店铺：店铺信息、关注、店内商品（全部/分类/搜索）
 */
public class StoreActivity extends BaseActivity {
	private static final int PAGE_SIZE = 10;

	@BindView(id = R.id.store_headImv)
	private ImageView headImv;
	@BindView(id = R.id.store_storeNameTv)
	private TextView storeNameTv;
	@BindView(id = R.id.store_attentionNubTv)
	private TextView attentionNubTv;
	@BindView(click = true, id = R.id.store_attentionBtn)
	private Button attentionBtn;
	@BindView(id = R.id.store_search_edit)
	private EditText search_ed;
	@BindView(click = true, id = R.id.store_search_edit_Tv2)
	private TextView searchTv;
	@BindView(click = true, id = R.id.store_type_btn)
	private Button typeBtn;
	@BindView(id = R.id.store_pull_refresh_grid)
	private GridView gridView;
	@BindView(id = R.id.store_loadTv)
	private TextView loadTv;

	/**
	 * Received as "bean". Its id keys every request here, and its other fields are filled by
	 * getStoreInfo.
	 */
	private StoreInfoBean storeBean;
	/**
	 * Display rows for the grid adapter.
	 */
	private ArrayList<StoreBeans> list = new ArrayList<StoreBeans>();
	/** 与list一一对应，进入商品详情用 */
	private ArrayList<GoodBean> goodList = new ArrayList<GoodBean>();
	private StoreListAdapter adapter;

	private String keyword = "";
	/**
	 * An empty typeId asks the category endpoint for the whole store; the first row of the
	 * category dialog selects it.
	 */
	private String typeId = "";
	private int currentPage = 1;
	private boolean isLoad = false;
	private boolean isEnd = false;

	@Override
	public void setRootView() {
		setContentView(R.layout.store_layout);
	}

	@Override
	protected void initWidget() {
		defaultInit("店铺");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		storeBean = (StoreInfoBean) getIntent().getSerializableExtra("bean");
		// 调用方只带店铺id，信息返回前按0人关注
		storeBean.setCareNum("0");

		adapter = new StoreListAdapter(aty, list, W, density);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(aty, GoodDetailsActivity.class);
				// goodList is indexed by grid position because it grows and is cleared in step
				// with list.
				intent.putExtra("bean", goodList.get(position));
				startActivity(intent);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && !isLoad && !isEnd) {
					currentPage++;
					loadTv.setVisibility(View.VISIBLE);
					getGoods();
				}
			}
		});

		getStoreInfo();
		getGoods();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.store_attentionBtn:
			// Following requires login; otherwise the login page opens under request code 43.
			if (PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				attention();
			} else {
				Intent i = new Intent(aty, LoginActivity.class);
				startActivityForResult(i, 43);
			}
			break;
		case R.id.store_search_edit_Tv2:
			if (search_ed.getText() != null && search_ed.getText().length() > 0) {
				keyword = search_ed.getText().toString();
				typeId = "";
				// Clearing typeId keeps search and category mutually exclusive, although getGoods
				// would prefer keyword anyway.
				refresh();
			}
			break;
		case R.id.store_type_btn:
			getGoodsType();
			break;
		default:
			break;
		}
	}

	/**
	 * 换条件后从第一页重新取商品
	 */
	private void refresh() {
		// Both lists are cleared together so grid positions stay aligned with goodList.
		currentPage = 1;
		isEnd = false;
		list.clear();
		goodList.clear();
		adapter.notifyDataSetChanged();
		getGoods();
	}

	private void showFailure(int netStatus) {
		if (netStatus == -1) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
		} else if (netStatus == 404) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
		} else {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
		}
	}

	private void showAttention() {
		attentionNubTv.setText(storeBean.getCareNum() + "人关注");
		// userCare 1 means the user follows this store, the same flag attention() uses to pick its
		// endpoint.
		attentionBtn.setText(storeBean.getUserCare() == 1 ? "已关注" : "关注");
	}

	/**
	 * 店铺信息
	 */
	private void getStoreInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", storeBean.getId());
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		HttpRequest request = new HttpRequest(Constant.GET_STORE_INFO, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						JSONObject store = jsonStr.getJSONObject("map").getJSONObject("store");
						storeBean.setStore_name(store.getString("store_name"));
						// Defaults to "0" so that attention() can still parse a number when the
						// field is missing.
						storeBean.setCareNum(store.optString("careNum", "0"));
						storeBean.setUserCare(store.optInt("userCare"));
						storeBean.setPath1(store.optString("path1"));
						storeBean.setHeadWidth(store.optString("headWidth"));
						storeBean.setHeadHeight(store.optString("headHeight"));

						storeNameTv.setText(storeBean.getStore_name());
						showAttention();
						// optString gives "" when path1 is missing, and then no header image is
						// loaded.
						if (storeBean.getPath1().length() > 0) {
							// 头图按接口给的宽高比铺满屏宽
							if (storeBean.getHeadWidth().length() > 0 && storeBean.getHeadHeight().length() > 0) {
								// The header height is scaled to the screen width. For example, W
								// 1080 with headWidth 750 and headHeight 300 gives h = 1080 * 300
								// / 750 = 432.
								int h = (int) (W * Float.parseFloat(storeBean.getHeadHeight()) / Float.parseFloat(storeBean.getHeadWidth()));
								headImv.setLayoutParams(new LinearLayout.LayoutParams(W, h));
							}
							// default_load is shown as the placeholder image.
							KJBitmap.create().display(headImv, Constant.PIC_HOST + storeBean.getPath1(),
									BitmapFactory.decodeResource(getResources(), R.drawable.default_load));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				showFailure(netStatus);
			}
		});
		channel.request(request);
	}

	/**
	 * 店内商品：有搜索词时搜索，否则按分类（空为全部）
	 */
	private void getGoods() {
		isLoad = true;
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", storeBean.getId());
		map.put("currentPage", currentPage);
		map.put("pageSize", PAGE_SIZE);
		String url;
		// A non-empty keyword chooses the search endpoint, and typeId is then not sent at all.
		if (keyword.length() > 0) {
			map.put("keyword", keyword);
			url = Constant.SEARCH_STOREGOOD;
		} else {
			map.put("gcId", typeId);
			url = Constant.GET_STORE_GOOD_LIST;
		}
		HttpRequest request = new HttpRequest(url, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						JSONArray array = JSONArray.parseArray(jsonStr.getJSONObject("map").getString("goods"));
						// A page shorter than PAGE_SIZE sets isEnd, as in the goods list.
						if (array.size() < PAGE_SIZE) {
							isEnd = true;
						}
						if (array.size() == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty, currentPage == 1 ? "没有找到相关商品" : "没有更多了");
						}
						for (int i = 0; i < array.size(); i++) {
							JSONObject obj = new JSONObject((Map) array.get(i));
							String picname = obj.optString("picname");
							String imgUrl;
							// Both an empty name and the literal text "null" fall back to the
							// default goods picture.
							if (picname.length() > 0 && !"null".equals(picname)) {
								imgUrl = Constant.PIC_HOST + StringUtil.getFinalMiddlePath(obj.optString("picpath") + "/" + picname);
							} else {
								imgUrl = Constant.DEFAULT_GOOD_PIC;
							}
							StoreBeans bean = new StoreBeans();
							bean.setTitle(obj.getString("goods_name"));
							// Here store_price is required (getString), and it is both shown and
							// carried to the details page as the price.
							bean.setPrice(obj.getString("store_price"));
							bean.setImgUrl(imgUrl);
							list.add(bean);

							GoodBean good = new GoodBean();
							good.setId(obj.getString("id"));
							// The store fields come from storeBean as filled so far by
							// getStoreInfo, so the details page starts with this store's id and
							// name.
							good.setStore_id(storeBean.getId());
							good.setShopName(storeBean.getStore_name());
							good.setTitle(bean.getTitle());
							good.setPrice(bean.getPrice());
							good.setImgUrl(imgUrl);
							goodList.add(good);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isLoad = false;
				loadTv.setVisibility(View.GONE);
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				if (currentPage > 1) {
					// Undoes the scroll increment so the same page is retried; page 1 stays at 1.
					currentPage--;
				}
				isLoad = false;
				loadTv.setVisibility(View.GONE);
				dialog.cancel();
				showFailure(netStatus);
			}
		});
		channel.request(request);
	}

	/**
	 * 店内分类，选中后按分类取商品
	 */
	private void getGoodsType() {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", storeBean.getId());
		HttpRequest request = new HttpRequest(Constant.GET_STORE_GOOD_TYPE_LIST, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						JSONArray array = JSONArray.parseArray(jsonStr.getJSONObject("map").getString("types"));
						// 第一项为全部
						final String[] ids = new String[array.size() + 1];
						final String[] names = new String[array.size() + 1];
						ids[0] = "";
						names[0] = "全部";
						// Server entry i goes to index i + 1. For example, two types give arrays
						// of length 3, and tapping row 2 selects the second type's id.
						for (int i = 0; i < array.size(); i++) {
							JSONObject obj = new JSONObject((Map) array.get(i));
							ids[i + 1] = obj.getString("id");
							names[i + 1] = obj.getString("className");
						}
						new AlertDialog.Builder(aty).setItems(names, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface d, int which) {
								// The keyword and search text are cleared because getGoods would
								// otherwise keep using the search endpoint and ignore typeId.
								typeId = ids[which];
								keyword = "";
								search_ed.setText("");
								typeBtn.setText(names[which]);
								refresh();
							}
						}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				showFailure(netStatus);
			}
		});
		channel.request(request);
	}

	/**
	 * 关注/取消关注
	 */
	private void attention() {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		map.put("id", storeBean.getId());
		// The current follow flag picks the endpoint: 1 goes to the unfollow URL, anything else to
		// the follow URL.
		String url = storeBean.getUserCare() == 1 ? Constant.DELFAVORITE_STORE : Constant.FAVORITE_STORE;
		HttpRequest request = new HttpRequest(url, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					MyToastUtil.createToastConfig().ToastShow(aty, msg);
					if (result) {
						// On success the count is adjusted locally instead of re-fetched. For
						// example, "5" becomes "4" after unfollowing or "6" after following.
						int careNum = Integer.parseInt(storeBean.getCareNum());
						if (storeBean.getUserCare() == 1) {
							storeBean.setUserCare(0);
							storeBean.setCareNum((careNum - 1) + "");
						} else {
							storeBean.setUserCare(1);
							storeBean.setCareNum((careNum + 1) + "");
						}
						showAttention();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				showFailure(netStatus);
			}
		});
		channel.request(request);
	}
}
