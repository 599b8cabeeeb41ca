/*
 * Shows the signed-in user's shopping cart, loaded page by page from a server, and lets the user
 * tick single items, a whole store or everything, change quantities, delete items and go to
 * checkout. initDatas posts the user id and page number, turns each store's items into JsonData
 * rows appended to list, marks the new rows unchosen in chooseRember and sends message 0 to
 * myHandler, which builds or refreshes the adapter. list and chooseRember are shared by every
 * handler: list keeps rows grouped by store, and chooseRember maps each goodsCartId to its
 * selection. Deletes send message 1 or 2, which reset all state and reload from page 0. Checkout
 * first sends quantities with putCount, then opens MakeOrderActivity with request code 99.
 */
package com.jallatec.hfco2o;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.ListViewAdapter;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.ZSwipeItem;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.ui.widget.KJListView;
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * The base class calls setRootView and initWidget; onResume then clears the cart and reloads it
 * each time the screen comes back.
 */
public class ShoppingCarActivity extends BaseActivity {

	@BindView(id = R.id.all_text)
	private TextView all_text;
	//编辑或者完成
	@BindView(click = true, id = R.id.rightButton2)
	private TextView rightButton2;

	//结算
	@BindView(click = true, id = R.id.pay_money)
	private TextView pay_money;
	@BindView(click = true, id = R.id.rightButton)
	private TextView rightButton;
	/**
	 * Clicks on this area go to the same edit/done branch in widgetClick as rightButton2.
	 */
	@BindView(click = true, id = R.id.right_rl)
	private RelativeLayout relative;
	//刷新的时间
	@BindView(id = R.id.pagination_header_time, click = false)
	private TextView firstTime;
	@BindView(click = true, id = R.id.delete)
	private TextView delete;
	@BindView(id = R.id.all_money)
	private TextView all_money;
	@BindView(id = R.id.goods)
	private KJListView listView;
	@BindView(click = true, id = R.id.all_img)
	private ImageView all_img;
	//数据的集合
	private LinkedList<JsonData> list = new LinkedList<JsonData>();
	//哪些是被选中的
	private HashMap<String, Boolean> chooseRember = new HashMap<String, Boolean>();

	/**
	 * One loading dialog is built in initWidget and reused; each request shows it and its
	 * callbacks cancel it.
	 */
	private Dialog dialog;
	/**
	 * Stays null until the first load reaches message 0, so the refresh and resume paths check for
	 * null before notifying it.
	 */
	private ListViewAdapter mAdapter;

	/**
	 * Holds the goodsCartIds gathered by the delete button; deleteGoods() joins them into one
	 * request.
	 */
	private ArrayList<String> deleteList = new ArrayList<>();

	/**
	 * The chosen rows for checkout; filled in widgetClick and read again in putCount's callback
	 * when MakeOrderActivity starts.
	 */
	ArrayList<JsonData> goodsList = new ArrayList<JsonData>();

	/**
	 * Mirrors the select-all icon, so the next tap on all_img knows whether to select or clear
	 * every row.
	 */
	private Boolean allChosen = false;

	/**
	 * Sent as "cp"; set back to 0 on refresh, resume and delete, and raised by one only when a
	 * response holds at least one store.
	 */
	private int page = 0;
	/**
	 * Either "fresh" or "load", naming the list gesture whose animation must stop; it starts
	 * empty, so the first load from onResume stops neither.
	 */
	private String loadWay = "";

	private Double moneyAll = 0.0;
	private int numAll = 0;
	/**
	 * Each loaded store's rows are also added here as one group per store.
	 */
	ArrayList<ArrayList<JsonData>> arrayList = new ArrayList<>();

	/**
	 * Row count of the last response; message 0 enables load-more only when it equals 8.
	 */
	private int pageNum = 0;

	/**
	 * Runs on the main thread: message 0 follows a load, message 1 a batch delete and message 2 a
	 * single delete.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 0:
					// On the first load every row starts unchosen; later loads hand the adapter
					// the map updated in initDatas.
					if (mAdapter == null) {
						//添加默认全为false

						int size = list.size();
						for (int i = 0; i < size; i++) {
							chooseRember.put(list.get(i).getGoodsCartId(), false);
						}
						mAdapter = new ListViewAdapter(aty, list, chooseRember);
						mAdapter.setAllTag(false);
						listView.setAdapter(mAdapter);
					} else {
						mAdapter.setChooseTag(chooseRember);
						mAdapter.notifyDataSetChanged();
					}
					// Stops only the animation of the gesture that started this load.
					if (loadWay.equals("load")) {
						listView.stopLoadMore();
					} else if (loadWay.equals("fresh")) {
						listView.stopPullRefresh();
					}
					// Exactly 8 rows means another page may exist, so load-more is enabled; 5 rows
					// turn it off, and a "no more" toast appears only if the user was loading
					// more.
					if (pageNum == 8) {
						listView.setPullLoadEnable(true);
					}else {
						listView.setPullLoadEnable(false);
						if (loadWay.equals("load")) {
							MyToastUtil.createToastConfig().ToastShow(aty, "没有更多了");
						}
					}
					break;
				// Cases 1 and 2 do the same reset: clear selection, rows and totals, turn off
				// select-all, and reload from page 0 so the list matches the server.
				case 1:
					//删除清空adapter
					chooseRember.clear();
					list.clear();
					mAdapter.notifyDataSetChanged();
					all_money.setText("合计：¥0.00");
					pay_money.setText("去结算（0）");

					allChosen = false;
					all_img.setBackground(getResources().getDrawable(R.drawable.all_not_select));
					page = 0;
					initDatas();
					break;

				case 2:
					//删除清空adapter
					chooseRember.clear();
					list.clear();
					mAdapter.notifyDataSetChanged();
					all_money.setText("合计：¥0.00");
					pay_money.setText("去结算（0）");

					allChosen = false;
					all_img.setBackground(getResources().getDrawable(R.drawable.all_not_select));
					page = 0;
					initDatas();
					break;
			}


			super.handleMessage(msg);
		}
	};




	@Override
	public void setRootView() {
		setContentView(R.layout.activity_shopping_car);
	}
	@Override
	protected void initWidget() {
		defaultInit("购物车");
		hideLeftHotArea();
		// Built once here so that every request can show and cancel the same dialog.
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));

		rightButton.setVisibility(View.GONE);
		rightButton2.setVisibility(View.VISIBLE);
		rightButton2.setEnabled(true);
		rightButton2.setText("编辑");
		rightButton2.setTextColor(getResources().getColor(R.color.edittext_color));


        /*
    	 * 现在的时间
    	 */
		Date date = new Date();
		// Puts the current time in the pull-to-refresh header.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		firstTime.setText(time);


		listView = (KJListView) findViewById(R.id.goods);
		// Load-more stays off until a full page of 8 rows arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);


		listView.setKJListViewListener(new KJListView.KJListViewListener() {
			@Override
			public void onRefresh() {
				pay_money.setText("去结算(0)");
				all_money.setText("合计：¥0.00");
				// A refresh drops all rows and selections and restarts at page 0, so the totals
				// are reset before the reload.
				loadWay = "fresh";
				list.clear();
				chooseRember.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				page = 0;
				initDatas();
			}

			@Override
			public void onLoadMore() {
				// Loading more keeps the rows and the page, so the new rows are appended after the
				// current ones.
				loadWay = "load";
				initDatas();
			}
		});

		// The row's inner views get their listeners when the row is clicked; every handler here
		// uses position - 1 as the row's index in list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				LinearLayout delete = (LinearLayout) view.findViewById(R.id.delete);
				final ZSwipeItem swipeItem=(ZSwipeItem) view.findViewById(R.id.swipe_item);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes just this row on the server, then closes the open swipe menu.
						deleteGoods(list.get(position - 1).getGoodsCartId(), position - 1);
						//关闭开着的侧滑
						swipeItem.close();

					}
				});
				//店铺选择的点击事件
				final ImageView store_choose = (ImageView) view.findViewById(R.id.store_choose);
				final TextView countTv = (TextView) view.findViewById(R.id.tv01);
				store_choose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each row stores its store's item count (setGoodNum), and the loop takes
						// that many rows from this one on. Clicked on a store's first row at index
						// 4 with 3 items, it sets rows 4, 5 and 6.
						int goodsCount=list.get(position - 1).getGoodNum();
						// 店铺已全选则全部取消，否则全部选中
						boolean storeChosen = list.get(position - 1).getChooseBl();

						for (int i = 0; i < goodsCount; i++) {
							// The clicked row's store flag decides the direction: a chosen store
							// is cleared, any other store is fully chosen.
							if (storeChosen) {
								chooseRember.put(list.get(position - 1 + i).getGoodsCartId(), false);
								list.get(position - 1 + i).setChooseBl(false);
							} else {
								chooseRember.put(list.get(position - 1 + i).getGoodsCartId(), true);
								list.get(position - 1 + i).setChooseBl(true);
							}

						}
						mAdapter.notifyDataSetChanged();
						count();
						isAll();
					}
				});
				//商品选择的点击事件

				final ImageView goods_choose = (ImageView) view.findViewById(R.id.goods_choose);
				goods_choose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips this row in chooseRember; the store flag is then worked out again
						// below from all the rows of its store.
						if (chooseRember.get(list.get(position - 1).getGoodsCartId())) {
							chooseRember.put(list.get(position - 1).getGoodsCartId(), false);
							list.get(position - 1).setChooseBl(false);
						} else {
							chooseRember.put(list.get(position - 1).getGoodsCartId(), true);
						}

						// Collects the indices, as strings, of every row sharing this row's store
						// id, on any page.
						String id = list.get(position - 1).getStore_id();
						ArrayList<String> storeRows = new ArrayList<String>();
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStore_id().equals(id)) {
								storeRows.add(String.valueOf(i));
							}
						}

						ArrayList<String> chosenRows = new ArrayList<String>();
						for (int i = 0; i < storeRows.size(); i++) {
							if (chooseRember.get(list.get(Integer.valueOf(storeRows.get(i))).getGoodsCartId())) {
								chosenRows.add(storeRows.get(i));
							}

						}

						// The store counts as chosen only if every one of its rows is chosen; with
						// 2 of 3 chosen, all three rows get false.
						if (chosenRows.size() == storeRows.size()) {
							for (int i = 0; i < storeRows.size(); i++) {
								list.get(Integer.valueOf(storeRows.get(i))).setChooseBl(true);
							}
						} else {
							for (int i = 0; i < storeRows.size(); i++) {
								list.get(Integer.valueOf(storeRows.get(i))).setChooseBl(false);
							}
						}

						mAdapter.notifyDataSetChanged();
						count();
						isAll();
					}
				});
				//减少数量
				ImageButton reduceBtn = (ImageButton) view.findViewById(R.id.bt02);
				//增加数量
				ImageButton addBtn = (ImageButton) view.findViewById(R.id.bt01);
				// The new count is read from the row's TextView and written to both the row and
				// the view; the totals are recomputed only when this row is selected.
				addBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = Integer.valueOf(countTv.getText().toString());
						num++;
						list.get(position - 1).setCount(num + "");
						countTv.setText(num + "");
						if (chooseRember.get(list.get(position - 1).getGoodsCartId())) {
							count();
						}
					}
				});

				reduceBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int num = Integer.valueOf(countTv.getText().toString());
						// The count never drops below 1: 1 stays 1, 3 becomes 2.
						if (num < 2) {
							num = 1;
						} else {
							num = num - 1;
						}
						list.get(position - 1).setCount(num + "");
						countTv.setText(num + "");
						if (chooseRember.get(list.get(position - 1).getGoodsCartId())) {
							count();
						}
					}
				});


			}
		});

	}

	// 只要触发该Activity，那么就会调用此方法进行加载数据
	@Override
	protected void onResume() {

		// Every resume, including the return from the order screen, leaves edit mode, clears
		// selection and reloads from page 0.
		super.onResume();

		// 初始化数据
		// 初始化是否被选中
		chooseRember.clear();
		list.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		all_money.setText("合计：¥0.00");
		pay_money.setText("去结算（0）");
		//编辑恢复复原
		rightButton2.setText("编辑");

		all_money.setVisibility(View.VISIBLE);
		pay_money.setVisibility(View.VISIBLE);
		delete.setVisibility(View.GONE);

		allChosen = false;
		all_img.setBackground(getResources().getDrawable(R.drawable.all_not_select));
		page = 0;
		initDatas();


	}

	//计算选中商品的数量和总价
	private void count() {
		// Walks the first chooseRember.size() rows of list, so it needs exactly one map entry per
		// row. The money is kept as a two-decimal string: 2 × 3.50 gives "7.00", then adding 1 ×
		// 1.25 gives "8.25".
		int num = 0;
		String money = "0";
		for (int i = 0; i < chooseRember.size(); i++) {
			if (chooseRember.get(list.get(i).getGoodsCartId())) {
				num++;
				String itemMoney = multiply(Double.valueOf(list.get(i).getCount()), Double.valueOf(list.get(i).getPrice()));
				money = add(Double.valueOf(money), Double.valueOf(itemMoney));
			}
		}
		pay_money.setText("去结算(" + num + ")");
		all_money.setText("合计：¥" + money);
	}

	/**
	 * Counts unchosen rows to set the select-all icon; with an empty map the count is 0, so
	 * select-all turns on.
	 */
	private void isAll() {
		int unchosen = 0;
		for (int i = 0; i < chooseRember.size(); i++) {
			if (!chooseRember.get(list.get(i).getGoodsCartId())) {
				unchosen++;
			}
		}
		if (unchosen == 0) {
			all_img.setBackground(getResources().getDrawable(R.drawable.all_select));
			allChosen = true;
		} else {
			all_img.setBackground(getResources().getDrawable(R.drawable.all_not_select));
			allChosen = false;
		}

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			// Each chosen id is looked up in list, taking the last matching index, and the row is
			// added; quantities go to the server before the order screen opens.
			case R.id.pay_money:
				goodsList.clear();
				for (Map.Entry<String, Boolean> entry : chooseRember.entrySet()) {
					if (entry.getValue()) {
						int index = -1;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getGoodsCartId().equals(entry.getKey())) {
								index = i;
							}
						}
						goodsList.add(list.get(index));
					}
				}
				if (goodsList.size() < 1) {
					MyToastUtil.createToastConfig().ToastShow(aty, "没有选择商品");
				} else {
					//放在回调函数里面做
					putCount(goodsList);

				}
				break;
			// Selects or clears every row to match allChosen, tells the adapter through setAllTag
			// and recomputes the totals.
			case R.id.all_img:
				if (list.size() < 1) {
					MyToastUtil.createToastConfig().ToastShow(aty, "您的购物车内暂无商品");
				} else {
					if (!allChosen) {
						all_img.setBackground(getResources().getDrawable(R.drawable.all_select));
						for (int i = 0; i < list.size(); i++) {
							chooseRember.put(list.get(i).getGoodsCartId(), true);
							list.get(i).setChooseBl(true);
						}
						mAdapter.setAllTag(true);
						mAdapter.notifyDataSetChanged();
						count();
						allChosen = true;
					} else {
						all_img.setBackground(getResources().getDrawable(R.drawable.all_not_select));
						for (int i = 0; i < list.size(); i++) {
							chooseRember.put(list.get(i).getGoodsCartId(), false);
							list.get(i).setChooseBl(false);
						}
						mAdapter.setAllTag(false);
						mAdapter.notifyDataSetChanged();
						count();
						allChosen = false;
					}
				}
				break;
			// Gathers the chosen ids; only when at least one exists does deleteGoods() send them.
			case R.id.delete:
				deleteList.clear();
				for (Map.Entry<String, Boolean> entry : chooseRember.entrySet()) {
					if (entry.getValue()) {
						int index = -1;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getGoodsCartId().equals(entry.getKey())) {
								index = i;
							}
						}
						deleteList.add(list.get(index).getGoodsCartId());
					}
				}
				if (deleteList.size() < 1) {
					MyToastUtil.createToastConfig().ToastShow(aty, "请勾选商品");
				} else {
					deleteGoods();
				}
				break;
			// Does nothing on an empty cart; otherwise it compares the label with "编辑" and swaps
			// the totals and checkout views for the delete button, and back.
			case R.id.right_rl:
			case R.id.rightButton2:
				if (list.size() < 1) {

				} else {
					if (rightButton2.getText().equals("编辑")) {
						rightButton2.setText("完成");
						all_money.setVisibility(View.INVISIBLE);
						pay_money.setVisibility(View.GONE);
						delete.setVisibility(View.VISIBLE);
					} else {
						rightButton2.setText("编辑");
						all_money.setVisibility(View.VISIBLE);
						pay_money.setVisibility(View.VISIBLE);
						delete.setVisibility(View.GONE);
					}
				}
				break;
		}
	}


	/**
	 * Reads the stored user id and asks for page "cp" of the cart; the reply is parsed here and
	 * the UI work is passed to myHandler.
	 */
	private void initDatas() {
		dialog.show();
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("cp", page);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/findCart.htm?", map, new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				JSONObject result;
				try {
					result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					// The server reports failure as the string "false" in "result"; the list
					// animation stops and the server's message is shown.
					if (resultText.equals("false")) {
						if (loadWay.equals("load")) {
							listView.stopLoadMore();
						} else if (loadWay.equals("fresh")) {
							listView.stopPullRefresh();
						}
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						// A non-empty msg counts as success; the stores are in map.gcList.
						if (!msgText.equals("") && !msgText.equals(null)) {
							String mapJson = result.getString("map");
							JSONObject mapObject = new JSONObject(mapJson);
							String gcListJson = mapObject.getString("gcList");
							JSONArray array = JSONArray.parseArray(gcListJson);
							if (array.size() >= 1) {
								int count = 0;
								// Element i keeps its items under the key "store" + i, so element
								// 0 uses "store0" and element 1 uses "store1".
								for (int i = 0; i < array.size(); i++) {
							        /*
							         *每个店铺集合的获取
							         */
									JSONObject dataList = new JSONObject((Map<?, ?>) array.get(i));
									JSONArray arrayStore = JSONArray.parseArray(dataList.getString("store" + i));
									//单个商铺集合数组的存储
									ArrayList<JsonData> storeGoods = new ArrayList<JsonData>();

									// Adds up the items of all stores in this page, used below for
									// the new map entries and pageNum.
									count = count + arrayStore.size();
									for (int j = 0; j < arrayStore.size(); j++) {
										JSONObject data = new JSONObject((Map<?, ?>) arrayStore.get(j));
										JsonData jsonData = new JsonData();

										jsonData.setShoppingCarId(data.get("id").toString());
										jsonData.setSpec_info(data.get("spec_info").toString());
										jsonData.setCount(data.get("count").toString());
										jsonData.setPrice(data.get("price").toString());
										jsonData.setGoods_name(data.get("goods_name").toString());
										jsonData.setStore_id(data.get("store_id").toString());
										jsonData.setOrder_id(data.get("user_id").toString());
										jsonData.setStore_name(data.get("store_name").toString());
										jsonData.setPicUrl(data.get("picUrl").toString());
										jsonData.setGoods_id(data.get("goods_id").toString());
										jsonData.setGoodsCartId(data.get("goodsCartId").toString());
										jsonData.setTotalPrice(ShoppingCarActivity.multiply(Double.valueOf(data.get("count").toString()),Double.valueOf(data.get("price").toString()) ));
										// Each row carries its store's size, which the store
										// checkbox handler uses as its loop count.
										jsonData.setGoodNum(arrayStore.size());
										jsonData.setChooseBl(false);
										// The first item of each store gets storeSame false and
										// the rest true, marking where a new store begins.
										if(j==0){
											jsonData.setStoreSame(false);
										}else {
											jsonData.setStoreSame(true);
										}



										list.add(jsonData);
										storeGoods.add(jsonData);

									}
									arrayList.add(storeGoods);

								}
								// The page moves forward only when stores came back, so an empty
								// reply asks for the same page next time.
								page=page+1;
								// When entries exist, the adapter's map is taken in; the new rows
								// then begin at index length. With 8 entries and 5 new rows, list
								// indices 8 to 12 are set false.
								if(chooseRember.size()>0){
									chooseRember=mAdapter.getChooseTag();
								}
								int length=chooseRember.size();

								for (int i = 0; i < count; i++) {
									chooseRember.put(list.get(length+i).getGoodsCartId(), false);
								}
								// The item count decides load-more in message 0; when no store
								// came back this is 0.
								pageNum = count;

							}else {
								pageNum = array.size();
							}

							// The views are changed through myHandler and not directly in this
							// callback.
							Message msg=new Message();
							msg.what=0;
							myHandler.sendMessage(msg);

						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				// Runs after parsing, even when a JSONException was caught.
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				// Stops the active animation, then shows a toast chosen by status: -1 for no
				// internet, 404 for no service, anything else for a network error.
				if (loadWay.equals("load")) {
					listView.stopLoadMore();
				} else if (loadWay.equals("fresh")) {
					listView.stopPullRefresh();
				}
				//失败返回信息
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}
		});
		channel.request(request);

	}

	/**
	 * Joins deleteList with commas, so ["a","b","c"] is sent as "a,b,c" in one request.
	 */
	private void deleteGoods() {
		dialog.show();
		String goodsIds = "";

		for (int i = 0; i < deleteList.size(); i++) {
			if (i == 0) {
				goodsIds = deleteList.get(0);
			} else {
				goodsIds = goodsIds + "," + deleteList.get(i);
			}
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("goodsIds", goodsIds);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/delGoodsFromCart.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				JSONObject result;
				try {
					result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if (!msgText.equals("") && !msgText.equals(null)) {
							MyToastUtil.createToastConfig().ToastShow(aty, msgText);
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, "删除失败");
						}
					}

					// Message 1 is sent for both server answers, so the cart is reloaded even when
					// the delete was refused.
					Message msg=new Message();
					msg.what=1;
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}
		});
		channel.request(request);

	}

	/**
	 * Sends each chosen row as "goodsCartId:count", joined by commas, e.g. "11:2,15:1", so the
	 * server has the edited quantities before the order is made.
	 */
	private void putCount(final ArrayList<JsonData> goods) {
		dialog.show();
		StringBuilder builder = new StringBuilder();
		String item = "";
		for (int i = 0; i < goods.size(); i++) {
			item = goods.get(i).getGoodsCartId() + ":" + goods.get(i).getCount();
			if (i == goods.size() - 1) {
				builder.append(item);
			} else {
				builder.append(item);
				builder.append(",");
			}
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		// The builder itself is put in the map as the value.
		map.put("data", builder);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/updateGoodsNum.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				JSONObject result;
				try {
					result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if (!msgText.equals("") && !msgText.equals(null)) {
							// Passes the goodsList field, and not the goods argument, to the order
							// screen; code 99 is checked in onActivityResult.
							Intent it = new Intent(aty, MakeOrderActivity.class);
							it.putExtra("goodsList", goodsList);
							startActivityForResult(it, 99);

						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}
		});
		channel.request(request);

	}

	/**
	 * Deletes one row; on success it first removes row pos from list, then message 2 clears and
	 * reloads the whole cart.
	 */
	private void deleteGoods(String goodsCartId, final int pos) {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("goodsIds", goodsCartId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/delGoodsFromCart.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				JSONObject result;
				try {
					result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if (!msgText.equals("") && !msgText.equals(null)) {
							MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							list.remove(pos);
							mAdapter.notifyDataSetChanged();
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, "删除失败");
						}
					}

					Message msg=new Message();
					msg.what=2;
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				// Shows the same network toast whatever the status.
				MyToastUtil.createToastConfig().ToastShow(aty, aty.getString(R.string.toast_no_network));
				dialog.cancel();
			}
		});
		channel.request(request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the order list only when the order screen returns OK with isOrder set to true.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			boolean isOrder = data.getBooleanExtra("isOrder", false);
			if (isOrder) {
				showActivity(aty, OrderActivity.class);
			}
		}

	}

	/**
	 * Multiplies through BigDecimal, converts the product to a double and formats it with two
	 * decimals, so 3 × 3.5 returns "10.50".
	 */
	public static String multiply(double value1, double value2) {
		DecimalFormat df = new DecimalFormat("######0.00");
		BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
		return df.format(b1.multiply(b2).doubleValue());
	}

	/**
	 * Same steps as multiply but adds, so 7.0 + 1.25 returns "8.25"; count() parses this string
	 * back on the next item.
	 */
	public static String add(double value1, double value2) {
		DecimalFormat df = new DecimalFormat("######0.00");
		BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
		return df.format(b1.add(b2).doubleValue());
	}

	/**
	 * Unlike multiply and add, it returns the raw double difference with no formatting.
	 */
	public static double sub(double value1, double value2) {

		BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
		return (b1.subtract(b2).doubleValue());

	}

}
