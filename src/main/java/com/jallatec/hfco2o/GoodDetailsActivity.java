/*
 * Shows one product. It first fills the name, price, shop and a single image from the GoodBean
 * passed as "bean", then issues the details, evaluation-count and first evaluation-page requests
 * one after another, refreshing the views as each returns. Fetched title, price, fee, shop name,
 * image and quantity are written back into good_bean, which is later handed to the order screen.
 * The quantity counter, spec check and login check gate the cart and buy requests. A successful
 * buy opens the order page, and a RESULT_OK from it is passed on to this screen's caller.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.AppraiseAdapter;
import com.jallatec.hfco2o.adapter.GoodImageAdapter;
import com.jallatec.hfco2o.adapter.SpecAdapter;
import com.jallatec.hfco2o.beans.AppraiseBeans;
import com.jallatec.hfco2o.beans.EvaluateBean;
import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.beans.GoodDetailsBean;
import com.jallatec.hfco2o.beans.SpecBean;
import com.jallatec.hfco2o.constants.Constant;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * 商品详情：图片、价格、规格、数量、评价，加入购物车/立即购买/收藏
 */
public class GoodDetailsActivity extends BaseActivity {

	@BindView(id = R.id.gooddetails_gallery)
	private Gallery gallery;
	@BindView(id = R.id.gooddetails_nameTv)
	private TextView nameTv;
	@BindView(id = R.id.gooddetails_priceTv)
	private TextView priceTv;
	@BindView(id = R.id.gooddetails_saleTv)
	private TextView saleTv;
	@BindView(id = R.id.gooddetails_feeTv)
	private TextView feeTv;
	@BindView(click = true, id = R.id.gooddetails_storeTv)
	private TextView storeTv;
	@BindView(id = R.id.gooddetails_specLinear)
	private LinearLayout specLinear;
	@BindView(click = true, id = R.id.gooddetails_minusBtn)
	private Button minusBtn;
	@BindView(id = R.id.gooddetails_numTv)
	private TextView numTv;
	@BindView(click = true, id = R.id.gooddetails_addBtn)
	private Button addBtn;
	@BindView(click = true, id = R.id.gooddetails_appraiseAllTv)
	private TextView appraiseAllTv;
	@BindView(click = true, id = R.id.gooddetails_appraiseGoodTv)
	private TextView appraiseGoodTv;
	@BindView(click = true, id = R.id.gooddetails_appraiseCommonTv)
	private TextView appraiseCommonTv;
	@BindView(click = true, id = R.id.gooddetails_appraiseBadTv)
	private TextView appraiseBadTv;
	@BindView(id = R.id.gooddetails_appraiseListview)
	private ListView appraiseListView;
	@BindView(click = true, id = R.id.gooddetails_favoriteTv)
	private TextView favoriteTv;
	@BindView(click = true, id = R.id.gooddetails_addCartBtn)
	private Button addCartBtn;
	@BindView(click = true, id = R.id.gooddetails_buyBtn)
	private Button buyBtn;

	/**
	 * Bean received from the list or store page. Its id keys every request here, and its fields
	 * are overwritten as details, spec price, gcid and quantity arrive so it can be sent to
	 * SubOrderActivity.
	 */
	private GoodBean good_bean;
	/**
	 * Filled by the details response. Its store_info id is seeded in initWidget, so the shop link
	 * has an id before or without that response.
	 */
	private GoodDetailsBean detailsBean = new GoodDetailsBean();
	private EvaluateBean evaluateBean = new EvaluateBean();
	/**
	 * Image URLs for the gallery and for PicDetailsActivity. It is cleared and refilled in place,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private GoodImageAdapter imageAdapter;
	private SpecAdapter specAdapter;
	private AppraiseAdapter appraiseAdapter;
	/**
	 * Quantity for cart and buy. The minus button keeps it at 1 or more; the plus button has no
	 * upper bound.
	 */
	private int num = 1;

	@Override
	public void setRootView() {
		setContentView(R.layout.gooddetails_layout);
	}

	@Override
	protected void initWidget() {
		defaultInit("商品详情");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));

		// Callers must put a GoodBean under "bean", because its id, title and price are read right
		// below.
		good_bean = (GoodBean) getIntent().getSerializableExtra("bean");
		// 先显示列表带过来的信息，详情返回后再刷新
		nameTv.setText(good_bean.getTitle());
		priceTv.setText("￥" + good_bean.getPrice());
		storeTv.setText(good_bean.getShopName());
		// Seeding the store id here lets the shop link open the right store even while the details
		// request is pending or after it fails.
		detailsBean.store_info.setId(good_bean.getStore_id());
		numTv.setText(num + "");
		// Only a non-null list image is added, so the gallery starts empty rather than with a null
		// entry.
		if (good_bean.getImgUrl() != null) {
			picList.add(good_bean.getImgUrl());
		}

		imageAdapter = new GoodImageAdapter(aty, picList, W, density);
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(aty, PicDetailsActivity.class);
				// The position is an index into the same picList passed here, so the viewer opens
				// on the tapped picture.
				intent.putExtra("picArray", picList);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		appraiseAdapter = new AppraiseAdapter(aty, evaluateBean.list);
		appraiseListView.setAdapter(appraiseAdapter);

		// Only getGoodDetails shows the loading dialog; the two evaluation requests run silently.
		// All three read good_bean's id, so it must be set before this point.
		getGoodDetails();
		getEvaluate();
		getEvaluateList("0");
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.gooddetails_storeTv:
			Intent intent = new Intent(aty, StoreActivity.class);
			intent.putExtra("bean", detailsBean.store_info);
			startActivity(intent);
			break;
		case R.id.gooddetails_minusBtn:
			// Minus stops at 1, so the count never reaches 0.
			if (num > 1) {
				num--;
				numTv.setText(num + "");
			}
			break;
		case R.id.gooddetails_addBtn:
			num++;
			numTv.setText(num + "");
			break;
		case R.id.gooddetails_appraiseAllTv:
			getEvaluateList("0");
			break;
		case R.id.gooddetails_appraiseGoodTv:
			getEvaluateList("1");
			break;
		case R.id.gooddetails_appraiseCommonTv:
			getEvaluateList("2");
			break;
		case R.id.gooddetails_appraiseBadTv:
			getEvaluateList("3");
			break;
		case R.id.gooddetails_favoriteTv:
			// isLogin opens the login page itself when it returns false, so nothing else is needed
			// here.
			if (isLogin()) {
				favorite();
			}
			break;
		case R.id.gooddetails_addCartBtn:
			// Because && short-circuits, the spec check and its toast run only after the login
			// check passes.
			if (isLogin() && isSpecSelected()) {
				addCartOrBuy(false);
			}
			break;
		case R.id.gooddetails_buyBtn:
			if (isLogin() && isSpecSelected()) {
				addCartOrBuy(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 未登录时打开登录页
	 */
	private boolean isLogin() {
		if (PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
			return true;
		}
		Intent i = new Intent(aty, LoginActivity.class);
		startActivityForResult(i, 43);
		return false;
	}

	/**
	 * 有规格时每组都要选一个
	 */
	private boolean isSpecSelected() {
		// specAdapter is created only in showDetails. Before details arrive specList is empty, so
		// the adapter is not touched.
		if (detailsBean.specList.size() > 0 && !specAdapter.isSelect()) {
			MyToastUtil.createToastConfig().ToastShow(aty, "请选择商品规格");
			return false;
		}
		return true;
	}

	private String getGsp() {
		// With no spec groups this returns an empty string, and an empty gsp is sent to the
		// server.
		if (detailsBean.specList.size() > 0) {
			return specAdapter.getSelectID();
		}
		return "";
	}

	/**
	 * Activity price wins when activity_status is "2" and that price is non-empty; otherwise the
	 * store price is used, otherwise goods_price. For example, status "2", current "59" and
	 * storeprice "69" show ￥59. GoodListActivity uses the same order, and the chosen value is
	 * stored in good_bean for the order page.
	 */
	private void showPrice() {
		String price;
		if ("2".equals(detailsBean.getActivity_status()) && detailsBean.getGoods_current_price() != null
				&& detailsBean.getGoods_current_price().length() > 0) {
			price = detailsBean.getGoods_current_price();
		} else if (detailsBean.getStoreprice() != null && detailsBean.getStoreprice().length() > 0) {
			price = detailsBean.getStoreprice();
		} else {
			price = detailsBean.getGoods_price();
		}
		good_bean.setPrice(price);
		priceTv.setText("￥" + price);
	}

	private void showFavorite() {
		// A value of 1 means favorited, the same flag favorite() uses to pick the remove or add
		// endpoint.
		if (detailsBean.getGoodsFav() == 1) {
			favoriteTv.setText("已收藏");
		} else {
			favoriteTv.setText("收藏");
		}
	}

	private void showEvaluateNub() {
		appraiseAllTv.setText("全部(" + evaluateBean.getTotalNub() + ")");
		appraiseGoodTv.setText("好评(" + evaluateBean.getGoodNub() + ")");
		appraiseCommonTv.setText("中评(" + evaluateBean.getCommonNub() + ")");
		appraiseBadTv.setText("差评(" + evaluateBean.getBadNub() + ")");
	}

	private void showFailure(int netStatus) {
		// -1 and 404 get their own messages, and any other status falls back to the general
		// network message.
		if (netStatus == -1) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
		} else if (netStatus == 404) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
		} else {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
		}
	}

	/**
	 * 商品详情
	 */
	private void getGoodDetails() {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", good_bean.getId());
		// The user id is read from preferences even when nobody is logged in, and is sent as is.
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		HttpRequest request = new HttpRequest(Constant.GOODS_DETAILS, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					// getBoolean, getString and getJSONObject throw JSONException when a key is
					// missing, which ends parsing after the dialog is already cancelled. optString
					// returns "" for the optional fields.
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						JSONObject mapObject = jsonStr.getJSONObject("map");
						JSONObject goods = mapObject.getJSONObject("goods");
						detailsBean.setGoods_name(goods.getString("goods_name"));
						detailsBean.setGoods_price(goods.optString("goods_price"));
						detailsBean.setStoreprice(goods.optString("storeprice"));
						detailsBean.setGoods_current_price(goods.optString("goods_current_price"));
						detailsBean.setActivity_status(goods.optString("activity_status"));
						detailsBean.setExpress_fee(goods.optString("express_fee"));
						detailsBean.setSales_nub(goods.optString("sales_nub"));
						detailsBean.setFavorite_nub(goods.optString("favorite_nub"));
						detailsBean.setGoodsFav(goods.optInt("goodsFav"));

						JSONObject store = mapObject.getJSONObject("store_info");
						// Keeps the seeded id when the response has no id.
						detailsBean.store_info.setId(store.optString("id", detailsBean.store_info.getId()));
						detailsBean.store_info.setStore_name(store.optString("store_name"));

						// Each fastjson element is a Map, wrapped in an org.json JSONObject so the
						// same getters apply. The list image is replaced only when at least one
						// photo comes back.
						JSONArray photos = JSONArray.parseArray(mapObject.getString("photoList"));
						if (photos.size() > 0) {
							picList.clear();
							for (int i = 0; i < photos.size(); i++) {
								JSONObject photo = new JSONObject((Map) photos.get(i));
								picList.add(Constant.PIC_HOST + photo.getString("path"));
							}
						}

						JSONArray specs = JSONArray.parseArray(mapObject.getString("specList"));
						// Cleared before refilling, so repeated responses do not pile up duplicate
						// spec groups.
						detailsBean.specList.clear();
						for (int i = 0; i < specs.size(); i++) {
							JSONObject spec = new JSONObject((Map) specs.get(i));
							SpecBean bean = new SpecBean();
							bean.setId(spec.getString("id"));
							bean.setName(spec.getString("name"));
							bean.setVal(spec.getString("val"));
							detailsBean.specList.add(bean);
						}
						// Runs only on a successful result, so the views keep the list values
						// otherwise.
						showDetails();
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

	private void showDetails() {
		nameTv.setText(detailsBean.getGoods_name());
		// Written back so the order screen receives the full name instead of the list title.
		good_bean.setTitle(detailsBean.getGoods_name());
		showPrice();
		saleTv.setText("销量 " + detailsBean.getSales_nub() + "    收藏 " + detailsBean.getFavorite_nub());
		String fee = detailsBean.getExpress_fee();
		// Empty, "0", "0.0" or "0.00" count as free shipping. Values such as "0.5" or "8" are
		// shown as an amount and stored as the fee.
		if (fee == null || fee.length() == 0 || fee.matches("0(\\.0+)?")) {
			feeTv.setText("快递：免运费");
			good_bean.setFee("免运费");
		} else {
			feeTv.setText("快递：￥" + fee);
			good_bean.setFee(fee);
		}
		storeTv.setText(detailsBean.store_info.getStore_name());
		good_bean.setShopName(detailsBean.store_info.getStore_name());
		showFavorite();

		// The first photo becomes the image the order screen shows.
		if (picList.size() > 0) {
			good_bean.setImgUrl(picList.get(0));
		}
		imageAdapter.notifyDataSetChanged();

		// 每组规格只绑定一次且按顺序，SpecAdapter的mTags下标与组对应
		specLinear.removeAllViews();
		// A new adapter is built on every details refresh. Its rows are placed straight into
		// specLinear with a null convertView, so no view is recycled.
		specAdapter = new SpecAdapter(aty, detailsBean.specList);
		for (int i = 0; i < specAdapter.getCount(); i++) {
			specLinear.addView(specAdapter.getView(i, null, specLinear));
		}
	}

	/**
	 * 选择规格后取该规格的价格
	 *
	 * @param gsp 选中的规格id，如 "7,12,"
	 */
	public void getGoodNewPrice(String gsp) {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", good_bean.getId());
		map.put("gsp", gsp);
		HttpRequest request = new HttpRequest(Constant.GET_GOOD_NEW_PRICE, map, new ResponseCallback() {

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
						// The server price for the chosen spec set replaces both the shown and the
						// order price directly, bypassing showPrice's precedence.
						String price = jsonStr.getJSONObject("map").getString("price");
						good_bean.setPrice(price);
						priceTv.setText("￥" + price);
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
	 * 评价数量
	 */
	private void getEvaluate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", good_bean.getId());
		HttpRequest request = new HttpRequest(Constant.GET_ALL_EVALUATE, map, new ResponseCallback() {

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
						// All four counts are required (getString) and kept as strings, shown as
						// is in the tab labels by showEvaluateNub.
						evaluateBean.setTotalNub(mapObject.getString("totalNub"));
						evaluateBean.setGoodNub(mapObject.getString("goodNub"));
						evaluateBean.setCommonNub(mapObject.getString("commonNub"));
						evaluateBean.setBadNub(mapObject.getString("badNub"));
						showEvaluateNub();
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
	 * 评价列表
	 *
	 * @param type 0全部 1好评 2中评 3差评
	 */
	private void getEvaluateList(String type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", good_bean.getId());
		map.put("type", type);
		HttpRequest request = new HttpRequest(Constant.GET_EVALUATE_LIST, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						// The list is cleared before refilling, so switching tabs replaces the
						// rows rather than appending; there is no paging for evaluations.
						JSONArray array = JSONArray.parseArray(jsonStr.getJSONObject("map").getString("list"));
						evaluateBean.list.clear();
						for (int i = 0; i < array.size(); i++) {
							JSONObject obj = new JSONObject((Map) array.get(i));
							AppraiseBeans bean = new AppraiseBeans();
							bean.setName(obj.getString("name"));
							bean.setContent(obj.getString("content"));
							bean.setTime(obj.getString("time"));
							bean.setSpec(obj.optString("spec"));
							bean.setRecontent(obj.optString("recontent"));
							bean.setImgUrl(Constant.PIC_HOST + obj.optString("imgUrl"));
							evaluateBean.list.add(bean);
						}
						appraiseAdapter.notifyDataSetChanged();
						// Called after the data change so the height is worked out from the new
						// rows.
						Utility.setListViewHeightBasedOnChildren(appraiseListView);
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
	 * 收藏/取消收藏
	 */
	private void favorite() {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		map.put("id", good_bean.getId());
		// The current flag picks the endpoint: 1 goes to the remove URL, anything else to the add
		// URL.
		String url = detailsBean.getGoodsFav() == 1 ? Constant.DELFAVORITE_GOOD : Constant.FAVORITE_GOOD;
		HttpRequest request = new HttpRequest(url, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					// The server message is shown on both success and failure.
					MyToastUtil.createToastConfig().ToastShow(aty, msg);
					if (result) {
						// On success the flag is flipped locally rather than re-fetched, and the
						// label is redrawn from it.
						detailsBean.setGoodsFav(detailsBean.getGoodsFav() == 1 ? 0 : 1);
						showFavorite();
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
	 * 加入购物车，或立即购买后去填写订单
	 */
	private void addCartOrBuy(final boolean isBuy) {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		map.put("id", good_bean.getId());
		map.put("count", num);
		// Sends the selected spec ids, or "" for a product without specs.
		map.put("gsp", getGsp());
		HttpRequest request = new HttpRequest(isBuy ? Constant.BUG_NOW : Constant.ADD_CAR, map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					// Adding to the cart shows the server message either way. Only a successful
					// buy goes on to the order page.
					if (!result || !isBuy) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						// The gcid from the buy response goes into the bean's gcids together with
						// the current quantity for SubOrderActivity.
						good_bean.setGcids(jsonStr.getJSONObject("map").getString("gcid"));
						good_bean.setNum(num + "");
						Intent i = new Intent(aty, SubOrderActivity.class);
						i.putExtra("bean", good_bean);
						i.putExtra("addStr", "");
						// The address text is empty; only the default address id stored in
						// preferences is passed.
						i.putExtra("addStrId", PreferenceHelper.readString(aty, "hdkj_hfc", "default_addr_id"));
						// Request code 66 must match onActivityResult for the order result to be
						// forwarded.
						startActivityForResult(i, 66);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 下单后带着isOrder返回，由打开详情的页面去打开订单
		if (requestCode == 66 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
