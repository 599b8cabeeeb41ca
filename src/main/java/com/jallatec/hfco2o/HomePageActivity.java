/*
 * Builds the shop home screen from three chained server requests. initWidget starts the home index
 * request, which fills the two ad groups, the banner list and the news list, then calls
 * getHotGoods. A successful hot-goods page calls initView, which binds ad images and banners and
 * then calls getKillGoods; that request sets the countdown and up to three flash-sale slots and
 * closes the loading dialog. The requests and handlers share state through fields: homeBean,
 * headAdList, newsList and hotGoodList hold the data, while time, delayTime, currentPage and the
 * isLoad, isRefresh, isNoData and firstGo flags control timing and paging. Scrolling to the bottom
 * loads more hot goods up to page three, onResume refreshes either the whole page or only the
 * flash sale, and clicks open web, detail, list, login or message screens, with flash-sale entries
 * gated on a stored login flag.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.HotGoodsAdapter;
import com.jallatec.hfco2o.beans.AdBeans;
import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.beans.HomePageADBean;
import com.jallatec.hfco2o.beans.HomePageADItemBean;
import com.jallatec.hfco2o.beans.HomePageBannerBean;
import com.jallatec.hfco2o.beans.HomePageBean;
import com.jallatec.hfco2o.beans.HomePageKillBean;
import com.jallatec.hfco2o.beans.HotGoodBean;
import com.jallatec.hfco2o.chat.ChatHelper;
import com.jallatec.hfco2o.utils.AppUpdateUtil;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.utils.StringUtil;
import com.jallatec.hfco2o.view.AutoPagerView;
import com.jallatec.hfco2o.view.MyScrollView;
import com.jallatec.hfco2o.view.MyTimerTextView;
import com.jallatec.hfco2o.view.NoScrollGridView;
import com.jallatec.hfco2o.view.ScrollViewListener;
import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.bitmap.KJBitmap;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.ViewInject;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class HomePageActivity extends BaseActivity {
	/**
	 * Target pages for the four icon buttons; widgetClick passes one of them as the "url" extra to
	 * HomeOtherActivity.
	 */
	private static final String AIR_TICKET = "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&AllianceID=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=&app=0101B00&jumpUrl=http://m.ctrip.com/html5/flight/matrix.html";
	private static final String HOTEL = "http://hotels.ctrip.com/domestic/searchhotel.aspx?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=001101app-0101A00&utm_medium=&utm_campaign=&utm_source=&isctrip=";
	private static final String INDIEGOGO = "http://www.shop.example/cfController.do?goodsList";
	private static final String TRAVEL = "http://www.ctrip.com/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=001101app-0101F00&utm_medium=&utm_campaign=&utm_source=&isctrip=";

	/**
	 * The header views below are restyled by the scroll listener in initWidget: transparent with
	 * light text at scroll offset 0, and a white background with dark text and a visible divider
	 * at any other offset.
	 */
	@BindView(id = R.id.homepage_seachView)
	private View searchDivider;
	@BindView(id = R.id.homepage_seachRelative)
	private RelativeLayout seach_relative;
	@BindView(id = R.id.homepage_seachRelative2)
	private RelativeLayout seach_relative2;
	@BindView(id = R.id.homeScrollView)
	private MyScrollView scrollView;
	@BindView(id = R.id.homeScrollView_linear)
	private LinearLayout myLinear;
	/**
	 * Starts true so the first onResume only clears it, since initWidget has already started the
	 * home request; later resumes use it to refetch.
	 */
	private boolean firstGo = true;
	@BindView(id = R.id.goodlist_search_edit)
	private EditText search_ed;
	@BindView(click = true, id = R.id.homepage_search_edit_Tv2)
	private TextView homepage_searchTv;
	@BindView(click = true, id = R.id.homepage_talk)
	private ImageView homepage_talkBtn;

	/**
	 * Receives one ImageView per banner from showImg, in the same order as headAdList.
	 */
	@BindView(click = true, id = R.id.homepage_layout_ad_view)
	private AutoPagerView autoPagerView;

	@BindView(click = true, id = R.id.homepage_icon_btn1)
	private Button iconBtn1;
	@BindView(click = true, id = R.id.homepage_icon_btn2)
	private Button iconBtn2;
	@BindView(click = true, id = R.id.homepage_icon_btn3)
	private Button iconBtn3;
	@BindView(click = true, id = R.id.homepage_icon_btn4)
	private Button iconBtn4;
	@BindView(click = true, id = R.id.homepage_icon_btn5)
	private Button iconBtn5;

	/**
	 * Rebuilt on each home response by flattening the "photos" arrays of every "bar" entry into
	 * one list.
	 */
	private ArrayList<HomePageBannerBean> headAdList = new ArrayList<HomePageBannerBean>(); // 头部

	@BindView(click = true, id = R.id.homepage_icon_tv4)
	private TextView iconTv4;
	@BindView(id = R.id.homepage_icon_tv2)
	private TextView iconTv2;
	@BindView(id = R.id.homepage_icon_tv3)
	private TextView iconTv3;
	@BindView(id = R.id.homepage_icon_tv5)
	private TextView iconTv5;
	@BindView(id = R.id.homepage_icon_tv6)
	private TextView iconTv6;
	@BindView(id = R.id.homepage_icon_tv7)
	private TextView iconTv7;
	/**
	 * Countdown view set by initSecKill from the time field, split into hours, minutes and
	 * seconds.
	 */
	@BindView(id = R.id.homepage_myTimerTv)
	private MyTimerTextView myTimerTv;
	@BindView(id = R.id.homepage_loadTv)
	private TextView loadTv;

	/**
	 * Made visible only when the flash-sale response has items; initSecKill does nothing while it
	 * is hidden.
	 */
	@BindView(id = R.id.seckill_linear)
	private LinearLayout secLinear;

	@BindView(click = true, id = R.id.homepage_sec_linear1)
	private LinearLayout sec_linear1;
	@BindView(click = true, id = R.id.homepage_sec_imv1)
	private ImageView sec_imv1;
	@BindView(click = true, id = R.id.homepage_sec_price1_tv1)
	private TextView sec_price1_tv1;
	@BindView(click = true, id = R.id.homepage_sec_price1_tv2)
	private TextView sec_price1_tv2;

	@BindView(click = true, id = R.id.homepage_sec_linear2)
	private LinearLayout sec_linear2;
	@BindView(click = true, id = R.id.homepage_sec_imv2)
	private ImageView sec_imv2;
	@BindView(click = true, id = R.id.homepage_sec_price2_tv1)
	private TextView sec_price2_tv1;
	@BindView(click = true, id = R.id.homepage_sec_price2_tv2)
	private TextView sec_price2_tv2;

	@BindView(click = true, id = R.id.homepage_sec_linear3)
	private LinearLayout sec_linear3;
	@BindView(click = true, id = R.id.homepage_sec_imv3)
	private ImageView sec_imv3;
	@BindView(click = true, id = R.id.homepage_sec_price3_tv1)
	private TextView sec_price3_tv1;
	@BindView(click = true, id = R.id.homepage_sec_price3_tv2)
	private TextView sec_price3_tv2;

	/**
	 * Ten slots fed from ad group 0 and eight from ad group 1 in initView; each view's tag holds
	 * its slot index, which the click listeners use to find the matching ad.
	 */
	private ImageView[] handpick_imvGroup = new ImageView[10];
	private ImageView[] lovelive_imvGroup = new ImageView[8];

	/**
	 * Seconds left in the current flash-sale round, reduced by half the measured network delay;
	 * set to 0 when the sale request fails.
	 */
	private int time = 0; // 秒杀倒计时
	/**
	 * Whole seconds the home request took, truncated by integer division, so a 2900 ms round trip
	 * gives 2.
	 */
	private int delayTime = 0; // 首页接口延迟时间
	/**
	 * Round label from the sale response, shown in iconTv3 with a fixed suffix.
	 */
	private String zone = ""; // 场次

	private View.OnClickListener myListener = new myListener();
	private View.OnClickListener myListener2 = new myListener2();
	private HomePageBean homeBean = new HomePageBean();

	private NoScrollGridView gridview; // 热销gv
	/**
	 * Page number sent to the hot-goods request; the bottom-of-scroll handler increments it before
	 * each further load and stops requesting after page 3.
	 */
	private int currentPage = 1;
	private ArrayList<HotGoodBean> hotGoodList = new ArrayList<HotGoodBean>();
	private HotGoodsAdapter adapter;
	/**
	 * True until the first non-empty hot-goods page arrives, which clears the list; every later
	 * page is appended to it.
	 */
	private boolean isRefresh = true;
	private ArrayList<AdBeans> newsList = new ArrayList<AdBeans>();
	
	@BindView(click = true, id = R.id.homepage_textSwitcher)
	private TextSwitcher newsSwitcher; // 新闻
	/**
	 * Ticker counter advanced every 5 seconds; the shown item is curStr % newsList.size(), and
	 * widgetClick uses the same formula so a tap opens the item on screen. With 3 news items and
	 * curStr 7, item 1 is shown.
	 */
	private int curStr = 0;
	/**
	 * True while a hot-goods request is in flight, so bottom-of-scroll events do not request
	 * another page.
	 */
	private boolean isLoad = false;
	/**
	 * Placeholder decoded once and shown while ad and sale images load; onDestroy recycles it.
	 */
	private Bitmap bitmap = null;
	/**
	 * Blocks repeated "bottom reached" toasts until mHandler clears it 2 seconds after the first
	 * one.
	 */
	private boolean isNoData = false;

	@Override
	public void setRootView() {
		setContentView(R.layout.home_layout);
	}

	@Override
	protected void initWidget() {
		// Shown when the home request starts and cancelled when the flash-sale request finishes or
		// any step in the chain fails, so it covers the whole load.
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		bitmap = BitmapFactory.decodeResource(aty.getResources(), R.drawable.default_load);
		// 判断升级
		boolean canUpdata = getParent().getIntent().getBooleanExtra("canUpdata", false);
		// The update flag comes from the parent activity's intent, because this screen runs hosted
		// inside a parent activity.
		if (canUpdata) {
			AppUpdateUtil updateUtil = new AppUpdateUtil(aty, "http://203.0.113.10/shoppingm/m/downLoadApp.htm?type=0");
			updateUtil.showUpdateNoticeDialog("");
		}
		// The image views are collected into arrays so initView can bind them in loops by index.
		handpick_imvGroup[0] = (ImageView) findViewById(R.id.homepage_handpick_imv1);
		handpick_imvGroup[1] = (ImageView) findViewById(R.id.homepage_handpick_imv2);
		handpick_imvGroup[2] = (ImageView) findViewById(R.id.homepage_handpick_imv3);
		handpick_imvGroup[3] = (ImageView) findViewById(R.id.homepage_handpick_imv4);
		handpick_imvGroup[4] = (ImageView) findViewById(R.id.homepage_handpick_imv5);
		handpick_imvGroup[5] = (ImageView) findViewById(R.id.homepage_handpick_imv6);
		handpick_imvGroup[6] = (ImageView) findViewById(R.id.homepage_handpick_imv7);
		handpick_imvGroup[7] = (ImageView) findViewById(R.id.homepage_handpick_imv8);
		handpick_imvGroup[8] = (ImageView) findViewById(R.id.homepage_handpick_imv9);
		handpick_imvGroup[9] = (ImageView) findViewById(R.id.homepage_handpick_imv10);

		lovelive_imvGroup[0] = (ImageView) findViewById(R.id.homepage_lovelive_imv1);
		lovelive_imvGroup[1] = (ImageView) findViewById(R.id.homepage_lovelive_imv2);
		lovelive_imvGroup[2] = (ImageView) findViewById(R.id.homepage_lovelive_imv3);
		lovelive_imvGroup[3] = (ImageView) findViewById(R.id.homepage_lovelive_imv4);
		lovelive_imvGroup[4] = (ImageView) findViewById(R.id.homepage_lovelive_imv5);
		lovelive_imvGroup[5] = (ImageView) findViewById(R.id.homepage_lovelive_imv6);
		lovelive_imvGroup[6] = (ImageView) findViewById(R.id.homepage_lovelive_imv7);
		lovelive_imvGroup[7] = (ImageView) findViewById(R.id.homepage_lovelive_imv8);
		
		gridview = (NoScrollGridView) findViewById(R.id.homepage_grid);
		adapter = new HotGoodsAdapter(aty, hotGoodList, W, density);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped hot item into a GoodBean for the detail screen. The price is
				// the current price when activity_status is "2" and a current price exists;
				// otherwise it is store_price, falling back to goods_price when store_price is
				// null or empty. Example: status "1", store_price "", goods_price "59" gives "59".
				GoodBean good_bean = new GoodBean();
				good_bean.setId(hotGoodList.get((int) id).getGoodsId());
				good_bean.setStore_id(hotGoodList.get((int) id).getStoreId());
				good_bean.setTitle(hotGoodList.get((int) id).getGoods_name());
				good_bean.setImgUrl(hotGoodList.get((int) id).getPhoto());
				String price = hotGoodList.get((int) id).getStore_price();
				if (hotGoodList.get((int) id).getActivity_status() != null && hotGoodList.get((int) id).getActivity_status().equals("2")
						&& hotGoodList.get((int) id).getGoods_current_price() != null) {
					good_bean.setPrice(hotGoodList.get((int) id).getGoods_current_price());
				} else {
					if (price == null || "".equals(price) || price.length() <= 0) {
						good_bean.setPrice(hotGoodList.get((int) id).getGoods_price());
					} else {
						good_bean.setPrice(price);
					}
				}
				Intent intent = new Intent(aty, GoodDetailsActivity.class);
				intent.putExtra("bean", good_bean);
				// Request code 99 is handled in onActivityResult, which can open the order list
				// when the detail screen reports an order.
				startActivityForResult(intent, 99);
			}
		});
		scrollView.setScrollViewListener(new ScrollViewListener() {

			// 当ScrollView滚动时调用
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
				// An offset of 0 means the page is at the very top, where the header uses the
				// transparent style with white text and icons.
				if (y == 0) {
					seach_relative.setBackgroundResource(android.R.color.transparent);
					seach_relative2.setBackgroundResource(R.drawable.homepage_search_bg);
					homepage_searchTv.setTextColor(aty.getResources().getColor(R.color.defaultWhite));
					homepage_talkBtn.setImageResource(R.drawable.homepage_list_right_icon);
					searchDivider.setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(R.drawable.homepage_search_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					search_ed.setCompoundDrawables(drawable, null, null, null);
				} else {
					seach_relative.setBackgroundResource(R.color.defaultWhite);
					seach_relative2.setBackgroundResource(R.drawable.good_list_search_bg);
					homepage_searchTv.setTextColor(aty.getResources().getColor(R.color.defaultBlack));
					homepage_talkBtn.setImageResource(R.drawable.homepage_list_right_icon2);
					searchDivider.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.search_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					search_ed.setCompoundDrawables(drawable, null, null, null);
				}

				// True only when the scroll offset equals content height minus viewport height,
				// which is the exact bottom; with content 3000 px and viewport 1200 px, the bottom
				// is y 1800.
				if (y == myLinear.getHeight() - scrollView.getHeight()) {
					// Checking that the loading text is hidden keeps repeated scroll callbacks at
					// the bottom from triggering more than one load.
					if (loadTv.getVisibility() == View.GONE) {
						loadTv.setVisibility(View.VISIBLE);
						if (!isLoad) {
							currentPage++;
							// Pages 2 and 3 are requested; from page 4 on, the loading text is
							// hidden again and only the toast is shown. currentPage keeps rising
							// on every later bottom hit.
							if(currentPage <= 3){
							    getHotGoods();
							}else{
								loadTv.setVisibility(View.GONE);
								if(!isNoData){
						 	        isNoData = true;
							    	MyToastUtil.createToastConfig().ToastShow(aty, "已经到底儿啦~");
							    	// Message 0 after 2000 ms makes mHandler clear isNoData, so
							    	// the toast can appear again on a later bottom hit.
							    	mHandler.sendEmptyMessageDelayed(0, 2000);
								}
							}
						}
					}
				}

			}
		});
		// The TextSwitcher builds its two TextViews from this factory: single line, 14 sp,
		// vertically centred, dark text.
		newsSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv = new TextView(aty);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setSingleLine(true);
				tv.setTextColor(aty.getResources().getColor(R.color.defaultBlack));
				return tv;
			}

		});
		// curStr 取新闻数据
		final Handler handler = new Handler(); // 轮播
		// The first tick runs after 1 second and each tick reposts itself every 5 seconds. curStr
		// is incremented before display, so with 3 items the first title shown is item 1, not item
		// 0.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// textSwitcher
				curStr++;
				// While no news has arrived, the ticker shows empty text instead of indexing an
				// empty list.
				if (newsList.size() > 0) {
					newsSwitcher.setText(newsList.get(curStr % newsList.size()).getTitle() + "");
				} else {
					newsSwitcher.setText("");
				}
				handler.postDelayed(this, 5000);
			}
		}, 1000);
		// Starts the request chain: home info, then hot goods, then flash sale.
		getHomepageInfo();
	}

	/**
	 * Runs after every successful hot-goods page, so listeners and ad images are rebound on each
	 * page and the flash sale is re-requested each time.
	 */
	private void initView() {
		// -----------广告-----------
		for (int i = 0; i < handpick_imvGroup.length; i++) {
			// The tag is the slot index that myListener and myListener2 read to pick the ad at the
			// same position.
			handpick_imvGroup[i].setTag(i);
			handpick_imvGroup[i].setOnClickListener(myListener);
		}
		for (int i = 0; i < lovelive_imvGroup.length; i++) {
			lovelive_imvGroup[i].setTag(i);
			lovelive_imvGroup[i].setOnClickListener(myListener2);
		}
		// Only group 0 (ten slots) and group 1 (eight slots) are displayed; ads beyond the slot
		// count and any further groups are ignored.
		if (homeBean.adList.size() > 0) {
			for (int m = 0; m < homeBean.adList.size(); m++) {
				int size = homeBean.adList.get(m).adsList.size();				
				for (int i = 0; i < size; i++) {
					if(m == 0){
						if(i <= handpick_imvGroup.length-1){
							String url = homeBean.adList.get(m).adsList.get(i).getAdphoto();
							KJBitmap.create().display(handpick_imvGroup[i], url,bitmap);
						}					
					}else if(m == 1){
						if(i <= lovelive_imvGroup.length-1){
							String url = homeBean.adList.get(m).adsList.get(i).getAdphoto();
							KJBitmap.create().display(lovelive_imvGroup[i], url,bitmap);
						}					
					}					
				}
			}
		}
		// 头部广告位
		if (headAdList.size() > 0) {
			// Banners are rebuilt only when the home response had at least one banner photo;
			// otherwise the pager keeps its previous pages.
			showImg();
		}

		// Last step of the chain; the sale response closes the loading dialog.
		getKillGoods();
	}

	/**
	 * 初始化秒杀
	 */
	private void initSecKill() {
		// Does nothing unless getKillGoods has made the section visible, that is, unless the last
		// successful sale response had items.
		if (secLinear.getVisibility() == View.VISIBLE) {
			// 初始化时间
			int hour = 0;
			int minute = 0;
			int second = 0;
			// Splits seconds into clock parts, for example 3725 gives 1 hour, 2 minutes and 5
			// seconds; a zero or negative time shows 00:00:00.
			if (time > 0) {
				hour = time / 3600;
				minute = (time % 3600) / 60;
				second = (time % 3600) % 60;
			}
			myTimerTv.setTime(hour, minute, second);
			// Starts the countdown only when it is not already running and time is positive, so
			// refreshes on resume reset the displayed value without starting a second run.
			if (!myTimerTv.isRun() && time > 0) {
				myTimerTv.beginRun();
			}
			iconTv3.setText(zone + "点场");
			// 初始化秒杀数据
			if (homeBean.killList.size() > 0) {
				// One, two or three slots are filled from the first items of killList, and items
				// past the third are not shown. Unused slots become INVISIBLE, not GONE, so the
				// filled slots keep their positions.
				if (homeBean.killList.size() == 1) {
					sec_linear1.setVisibility(View.VISIBLE);
					sec_linear2.setVisibility(View.INVISIBLE);
					sec_linear3.setVisibility(View.INVISIBLE);
					String url = homeBean.killList.get(0).getPicUrl();
					KJBitmap.create().display(sec_imv1, url, bitmap);
					sec_price1_tv1.setText("￥" + homeBean.killList.get(0).getSeckill_price());
					sec_price1_tv2.setText("￥" + homeBean.killList.get(0).getCurrent_price());
					// The second price is the original price and is drawn struck through, with
					// anti-aliasing kept on.
					sec_price1_tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				} else if (homeBean.killList.size() == 2) {
					sec_linear1.setVisibility(View.VISIBLE);
					sec_linear2.setVisibility(View.VISIBLE);
					sec_linear3.setVisibility(View.INVISIBLE);

					String url = homeBean.killList.get(0).getPicUrl();
					KJBitmap.create().display(sec_imv1, url, bitmap);
					sec_price1_tv1.setText("￥" + homeBean.killList.get(0).getSeckill_price());
					sec_price1_tv2.setText("￥" + homeBean.killList.get(0).getCurrent_price());
					sec_price1_tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

					String url2 = homeBean.killList.get(1).getPicUrl();
					KJBitmap.create().display(sec_imv2, url2, bitmap);
					sec_price2_tv1.setText("￥" + homeBean.killList.get(1).getSeckill_price());
					sec_price2_tv2.setText("￥" + homeBean.killList.get(1).getCurrent_price());
					sec_price2_tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else if (homeBean.killList.size() > 2) {
					sec_linear1.setVisibility(View.VISIBLE);
					sec_linear2.setVisibility(View.VISIBLE);
					sec_linear3.setVisibility(View.VISIBLE);

					String url = homeBean.killList.get(0).getPicUrl();
					KJBitmap.create().display(sec_imv1, url, bitmap);
					sec_price1_tv1.setText("￥" + homeBean.killList.get(0).getSeckill_price());
					sec_price1_tv2.setText("￥" + homeBean.killList.get(0).getCurrent_price());
					sec_price1_tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

					String url2 = homeBean.killList.get(1).getPicUrl();
					KJBitmap.create().display(sec_imv2, url2, bitmap);
					sec_price2_tv1.setText("￥" + homeBean.killList.get(1).getSeckill_price());
					sec_price2_tv2.setText("￥" + homeBean.killList.get(1).getCurrent_price());
					sec_price2_tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

					String url3 = homeBean.killList.get(2).getPicUrl();
					KJBitmap.create().display(sec_imv3, url3, bitmap);
					sec_price3_tv1.setText("￥" + homeBean.killList.get(2).getSeckill_price());
					sec_price3_tv2.setText("￥" + homeBean.killList.get(2).getCurrent_price());
					sec_price3_tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
			} else {
				// The section is visible but the list is empty, so all three slots are hidden
				// while keeping their space.
				sec_linear1.setVisibility(View.INVISIBLE);
				sec_linear2.setVisibility(View.INVISIBLE);
				sec_linear3.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * 点击监听
	 */
	@Override
	public void widgetClick(View v) {
		// One Intent is reused; each branch sets its target class and extras before starting it.
		Intent i = new Intent();
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.homepage_icon_btn1: // 机票
			i.setClass(aty, HomeOtherActivity.class);
			i.putExtra("url", AIR_TICKET);
			startActivity(i);
			break;
		case R.id.homepage_icon_btn2: // 酒店
			i.setClass(aty, HomeOtherActivity.class);
			i.putExtra("url", HOTEL);
			startActivity(i);
			break;
		case R.id.homepage_icon_btn3: // 旅游
			i.setClass(aty, HomeOtherActivity.class);
			i.putExtra("url", TRAVEL);
			startActivity(i);
			break;
		case R.id.homepage_icon_btn4:// 众筹
			i.setClass(aty, HomeOtherActivity.class);
			i.putExtra("url", INDIEGOGO);
			startActivity(i);
			break;
		case R.id.homepage_textSwitcher: // 新闻
			if(newsList.size() > 0){
				i.setClass(aty, NewsFlashActivity.class);
				i.putExtra("id", newsList.get(curStr % newsList.size()).getId());
			    startActivity(i);
			}
			break;
		case R.id.homepage_icon_tv4: // 秒杀列表
			// Login state is a boolean stored under the "hdkj_hfc" preference file with key
			// "login_flag"; without it the user is sent to LoginActivity instead.
			if (PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {// 是否登录
				i.setClass(aty, HighdamageActivity.class);
				i.putExtra("url", "http://203.0.113.10/shopping/W/sekillgoods.htm?");
				i.putExtra("id", "/W/seckill.htm");
				startActivity(i);
			}else{
				goLogin();
			}
			break;
		// All four views of a slot open the same item; the size check stops a tap on an empty slot
		// from indexing past killList.
		case R.id.homepage_sec_linear1: // 秒杀商品1
		case R.id.homepage_sec_imv1:
		case R.id.homepage_sec_price1_tv1:
		case R.id.homepage_sec_price1_tv2:
			if (PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {// 是否登录
				if (homeBean.killList.size() > 0) {
					i.setClass(aty, HighdamageActivity.class);
					i.putExtra("url", "http://203.0.113.10/shopping/W/sekillgoods.htm?");
					// The "id" extra is a page path built from the item id, so id "15" gives
					// "/W/seckill_goods_15.htm".
					i.putExtra("id", "/W/seckill_goods_" + homeBean.killList.get(0).getId() + ".htm");
					startActivity(i);
				}
			}else{
				goLogin();
			}

			break;
		case R.id.homepage_sec_linear2: // 秒杀商品2
		case R.id.homepage_sec_imv2:
		case R.id.homepage_sec_price2_tv1:
		case R.id.homepage_sec_price2_tv2:
			if (PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {// 是否登录
				if (homeBean.killList.size() > 1) {
					i.setClass(aty, HighdamageActivity.class);
					i.putExtra("url", "http://203.0.113.10/shopping/W/sekillgoods.htm?");
					i.putExtra("id", "/W/seckill_goods_" + homeBean.killList.get(1).getId() + ".htm");
					startActivity(i);
				}
			}else{
				goLogin();
			}

			break;
		case R.id.homepage_sec_linear3: // 秒杀商品3
		case R.id.homepage_sec_imv3:
		case R.id.homepage_sec_price3_tv1:
		case R.id.homepage_sec_price3_tv2:
			if (PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {// 是否登录
				if (homeBean.killList.size() > 2) {
					i.setClass(aty, HighdamageActivity.class);
					i.putExtra("url", "http://203.0.113.10/shopping/W/sekillgoods.htm?");
					i.putExtra("id", "/W/seckill_goods_" + homeBean.killList.get(2).getId() + ".htm");
					startActivity(i);
				}
			}else{
				goLogin();
			}

			break;
		case R.id.homepage_talk: // 聊天入口
			goChat();
			break;
		case R.id.homepage_search_edit_Tv2: // 进入商品列表页并进行搜索
			goActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 进入消息中心
	 */
	private void goChat() {
		showActivity(aty, MsgCenterActivity.class);
	}

	/**
	 * 返回页面时刷新首页或秒杀数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// After the first resume: if there are no ad groups or group 0 has no ads, the whole home
		// chain is rerun; otherwise only the flash sale is refetched so the countdown and prices
		// stay current.
		if (!firstGo) {
			if(homeBean.adList.size() <= 0){
				getHomepageInfo();			
			}else{
				if(homeBean.adList.get(0).adsList.size() <= 0){
					getHomepageInfo();
				}else{
					getKillGoods();
				}
			}					
		}else{
			firstGo = false;
		}
	}

	/**
	 * 销毁时释放图片并退出聊天
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared placeholder is released here; showImg decodes its own local placeholder for
		// banners.
		bitmap.recycle();
		bitmap = null;
        // Logs out of the chat session when the home screen is destroyed; the callbacks only print
        // on success and do nothing on error or progress.
        ChatHelper.getInstance().logout(true ,new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        System.out.println("logout onSuccess  退出成功");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

        });
	}

	/**
	 * 广告轮播图片
	 * 
	 */
	private void showImg() {
		// Creates one FIT_XY ImageView per banner URL, in headAdList order, so the pager can pair
		// page i with bean i when handling clicks.
		List<String> imgUrl = new ArrayList<String>();
		for (HomePageBannerBean ad : headAdList) {
			imgUrl.add(ad.getPhoto());
		}

		List<View> pagePic = new ArrayList<View>();
		// This local placeholder hides the field of the same name and is used only for banner
		// loading.
		Bitmap bitmap = BitmapFactory.decodeResource(aty.getResources(), R.drawable.default_banner_load);
		for (int i = 0; i < imgUrl.size(); i++) {
			ImageView imageview = new ImageView(this);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			KJBitmap.create().display(imageview, imgUrl.get(i),bitmap);
			pagePic.add(imageview);
		}
		autoPagerView.setPageViewPics(pagePic, headAdList, aty);
	}

	/**
	 * http 1.获取首页信息
	 */
	private void getHomepageInfo() {
		// Opens the dialog that stays up until getKillGoods finishes or a step fails; a failure in
		// this request closes it directly.
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The start time is captured before the request so onSuccess can measure the round trip.
		final long firstTime = System.currentTimeMillis(); // 网络请求开始计时
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/index.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				try {
					// network delayTime
					long lastTime = System.currentTimeMillis();
					// The result is used later by getKillGoods, which subtracts half of it from
					// the countdown.
					delayTime = (int) ((lastTime - firstTime) / 1000); // 获取网络延迟时间（秒）
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");

					// 操作信息
					String msg = jsonStr.getString("msg");

					if (!result) {
						dialog.cancel();
						// When the server sends the literal text "null" as its message, a generic
						// retry toast is shown instead.
						if (msg.equals("null")) {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败，请重试");
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, msg);
						}
					} else {
						JSONObject mapObject = jsonStr.getJSONObject("map");
						JSONArray array = JSONArray.parseArray(mapObject.getString("data"));
						// Ad groups are cleared before rebuilding, so a refetch from onResume
						// replaces the old groups instead of adding to them.
						homeBean.adList.clear();
						if (array.size() != 0) {
							for (int i = 0; i < array.size(); i++) {
								// Each array element is a Map, wrapped in an org.json JSONObject
								// so the same getString access is used on every level.
								JSONObject arrayObj = new JSONObject((Map) array.get(i));
								HomePageADBean bean = new HomePageADBean();

								if (arrayObj.getString("id") != null)
									bean.setId(arrayObj.getString("id"));
								if (arrayObj.getString("ap_title") != null)
									bean.setAp_title(arrayObj.getString("ap_title"));
								if (arrayObj.getString("ap_content") != null)
									bean.setAp_content(arrayObj.getString("ap_content"));

								JSONArray ads = JSONArray.parseArray(arrayObj.getString("ads"));
								for (int j = 0; j < ads.size(); j++) {
									JSONObject adsObj = new JSONObject((Map) ads.get(j));
									HomePageADItemBean itemBean = new HomePageADItemBean();
									if (adsObj.getString("ad_url") != null)
										itemBean.setAd_url(adsObj.getString("ad_url"));
									if (adsObj.getString("ad_title") != null)
										itemBean.setAd_title(adsObj.getString("ad_title"));
									if (adsObj.getString("ad_text") != null)
										itemBean.setAd_text(adsObj.getString("ad_text"));
									// Photo paths are relative and get the server root prepended;
									// an item without a photo keeps its bean default.
									if (!adsObj.getString("adphoto").isEmpty())
										itemBean.setAdphoto("http://203.0.113.10/shoppingm/" + adsObj.getString("adphoto"));
									bean.adsList.add(itemBean);
								}
								homeBean.adList.add(bean);
							}
						}
						// banner
						JSONArray bannerArray = JSONArray.parseArray(mapObject.getString("bar"));
						// Cleared even when the new bar array is empty, so initView then skips
						// showImg and the pager keeps its previous pages.
						headAdList.clear();
						if (bannerArray.size() != 0) {
							for (int i = 0; i < bannerArray.size(); i++) {
								JSONObject bannerArrayObj = new JSONObject((Map) bannerArray.get(i));
								// Banners are nested: each bar entry carries its own photos array,
								// and every photo becomes one banner.
								JSONArray photos = JSONArray.parseArray(bannerArrayObj.getString("photos"));
								for (int j = 0; j < photos.size(); j++) {
									JSONObject photosObj = new JSONObject((Map) photos.get(j));
									HomePageBannerBean bean = new HomePageBannerBean();
									if (photosObj.getString("ad_url") != null)
										bean.setAd_url(photosObj.getString("ad_url"));
									if (photosObj.getString("ad_title") != null)
										bean.setAd_title(photosObj.getString("ad_title"));
									if (photosObj.getString("photo") != null)
										bean.setPhoto("http://203.0.113.10/shoppingm/" + photosObj.getString("photo"));
									headAdList.add(bean);
								}
							}
						}

						// news
						JSONArray newsArray = JSONArray.parseArray(mapObject.getString("news"));
						// The news list is replaced only when the response has news; an empty
						// array keeps the previous titles in the ticker.
						if (newsArray.size() != 0) {
							newsList.clear();
							for (int i = 0; i < newsArray.size(); i++) {
								JSONObject newsArrayObj = new JSONObject((Map) newsArray.get(i));
								AdBeans bean = new AdBeans();
								if (newsArrayObj.getString("title") != null) {
									bean.setTitle(newsArrayObj.getString("title"));
								}
								if (newsArrayObj.getString("id") != null) {
									bean.setId(newsArrayObj.getString("id"));
								}
								if (newsArrayObj.getString("url") != null) {
									bean.setUrl(newsArrayObj.getString("url"));
								}
								if (newsArrayObj.getString("addTime") != null) {
									bean.setAddTime(newsArrayObj.getString("addTime"));
								}
								newsList.add(bean);
							}
						}

						// 2.取热销数据
						getHotGoods();
					}
				} catch (JSONException e) {
					dialog.cancel();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				// -1 means no connection, 404 means the service is missing, and any other status
				// gets the general network message.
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

	/**
	 * http 2.热销信息
	 */
	private void getHotGoods() {
		// Set before the request and cleared on every outcome, so the scroll handler can request
		// the next page only after this one settles.
		isLoad = true;
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Pages are 10 items each, and currentPage starts at 1; the scroll handler stops at 3, so
		// at most 30 items are loaded.
		map.put("currentPage", currentPage);
		map.put("pageSize", 10);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/indexHotGoods.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(response);
					boolean result = jsonStr.getBoolean("result");

					// 操作信息
					String msg = jsonStr.getString("msg");

					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
						loadTv.setVisibility(View.GONE);
						isLoad = false;
					} else {
						JSONObject mapObject = jsonStr.getJSONObject("map");
						JSONArray array = JSONArray.parseArray(mapObject.getString("goods"));
						if (array.size() != 0) {
							// The first non-empty page replaces whatever was loaded before; every
							// later page is appended.
							if (isRefresh) {
								hotGoodList.clear();
								isRefresh = false;
							}
							for (int i = 0; i < array.size(); i++) {
								JSONObject arrayObj = new JSONObject((Map) array.get(i));
								HotGoodBean bean = new HotGoodBean();
								if (arrayObj.getString("id") != null)
									bean.setGoodsId(arrayObj.getString("id"));
								if (arrayObj.getString("goods_price") != null)
									bean.setGoods_price(arrayObj.getString("goods_price"));
								if (arrayObj.getString("store_price") != null)
									bean.setStore_price(arrayObj.getString("store_price"));
								if (arrayObj.getString("goods_name") != null)
									bean.setGoods_name(arrayObj.getString("goods_name"));
								if (arrayObj.getString("goods_store_id") != null)
									bean.setStoreId(arrayObj.getString("goods_store_id"));
								// The photo URL is built from picpath and picname through
								// StringUtil.getFinalMiddlePath; when picname is missing, the text
								// "null" or empty, a fixed default image on the server is used.
								if (arrayObj.get("picname") != null && !"null".equals(arrayObj.getString("picname")) && !"".equals(arrayObj.getString("picname")))
									bean.setPhoto("http://203.0.113.10/shoppingm/" + StringUtil.getFinalMiddlePath(arrayObj.getString("picpath") + "/" + arrayObj.getString("picname")));
								else
									bean.setPhoto("http://203.0.113.10/shoppingm/upload/system/0b441d1e-a8b9-4aac-ba58-b71f16c01e2c.png");
								if (arrayObj.getString("activity_status") != null)
									bean.setActivity_status(arrayObj.getString("activity_status"));
								if (arrayObj.getString("goods_current_price") != null)
									bean.setGoods_current_price(arrayObj.getString("goods_current_price"));
								if (arrayObj.getString("goods_salenum") != null)
									bean.setGoods_salenum(arrayObj.getString("goods_salenum"));

								hotGoodList.add(bean);
							}
						}
						// Runs even when the page was empty, so ads are rebound and the flash sale
						// is refetched on each successful page.
						initView();
						adapter.setList(hotGoodList);
						adapter.notifyDataSetChanged();
						isLoad = false;
						loadTv.setVisibility(View.GONE);

					}
				} catch (JSONException e) {
					isLoad = false;
					loadTv.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				loadTv.setVisibility(View.GONE);
				isLoad = false;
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键弹出退出对话框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed (returns true) and the exit dialog from ViewInject is shown
			// in place of the default back behaviour.
			ViewInject.create().getExitDialog(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 进入GoodListActivity并进行搜索
	 */
	private void goActivity() {
		// Searches only with non-empty text; isHome tells GoodListActivity it was opened from
		// here, and request code 99 lets a returned order flag open the order list.
		if (search_ed.getText() != null && search_ed.getText().length() > 0) {
			Intent i = new Intent(aty, GoodListActivity.class);
			i.putExtra("isHome", true);
			i.putExtra("searchStr", search_ed.getText().toString());
			startActivityForResult(i, 99);
		}

	}

	public void getKillGoods() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Public, so other code can refresh the flash sale; onResume and initView also call it.
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/kill.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(response);
					 boolean result = jsonStr.getBoolean("result");

					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
						time = 0;
						dialog.cancel();
					} else {
						JSONObject mapObject = jsonStr.getJSONObject("map");

						// "time" is parsed as an integer string; text that is not a number would
						// throw NumberFormatException, which the JSONException handler does not
						// catch.
						time = Integer.parseInt(mapObject.getString("time"));
						if (time > 0) {
							// Offsets the countdown by half the measured round trip, for example
							// time 600 with delayTime 3 gives 600 - 1 = 599.
							time = time - delayTime / 2;
						}
						zone = mapObject.getString("zone");
						JSONArray array = JSONArray.parseArray(mapObject.getString("killList"));

						// A null or empty list hides the section and leaves killList as it was; a
						// non-empty list replaces its items.
						if (array != null && array.size() != 0) {
							secLinear.setVisibility(View.VISIBLE);
							homeBean.killList.clear();
							for (int i = 0; i < array.size(); i++) {
								JSONObject arrayObj = new JSONObject((Map) array.get(i));
								HomePageKillBean bean = new HomePageKillBean();
								if (arrayObj.getString("id") != null)
									bean.setId(arrayObj.getString("id"));
								if (arrayObj.getString("seckill_price") != null)
									bean.setSeckill_price(arrayObj.getString("seckill_price"));
								if (arrayObj.getString("seckill_time") != null)
									bean.setSeckill_time(arrayObj.getString("seckill_time"));
								if (arrayObj.get("picUrl") != null && !"null".equals(arrayObj.getString("picUrl")) && !"".equals(arrayObj.getString("picUrl")))
									bean.setPicUrl("http://203.0.113.10/shoppingm/" + arrayObj.getString("picUrl"));
								else
									bean.setPicUrl("http://203.0.113.10/shoppingm/upload/system/0b441d1e-a8b9-4aac-ba58-b71f16c01e2c.png");
								if (arrayObj.getString("current_price") != null)
									bean.setCurrent_price(arrayObj.getString("current_price"));
								if (arrayObj.getString("goods_id") != null)
									bean.setGoods_id(arrayObj.getString("goods_id"));
								homeBean.killList.add(bean);
							}
						} else {
							secLinear.setVisibility(View.GONE);
						}
					}
					// Runs after both result branches, so a failed result with time 0 resets the
					// timer text while the section keeps its last visibility.
					initSecKill();
					dialog.cancel();
				} catch (JSONException e) {
					time = 0;
					dialog.cancel();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				time = 0;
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

	private void goLogin() {
		Intent i = new Intent(aty, LoginActivity.class);
		// Request code 43 has no case in onActivityResult and falls to its default branch.
		startActivityForResult(i, 43);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 99:
			if (resultCode == RESULT_OK) {
				// The isOrder extra from the detail or list screen opens the order list; any other
				// result is ignored.
				boolean isOrder = data.getBooleanExtra("isOrder", false);
				if (isOrder) {
					showActivity(aty, OrderActivity.class);
				}
			}
			break;
		default:
			break;
		}

	}

	class myListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the slot index set in initView, matched against ad group 0; an ad opens
			// in AdWebViewActivity only when its link is not null, not the text "null" and not
			// empty.
			int index = (Integer) v.getTag();
			if(homeBean.adList.size() > 0 && homeBean.adList.get(0).adsList.size() > 0){
				if(index < homeBean.adList.get(0).adsList.size() && homeBean.adList.get(0).adsList.get(index).getAd_url() != null
						&& !"null".equals(homeBean.adList.get(0).adsList.get(index).getAd_url())
						&& !"".equals(homeBean.adList.get(0).adsList.get(index).getAd_url()) && homeBean.adList.get(0).adsList.get(index).getAd_url().length() > 0){
					Intent intent = new Intent(aty, AdWebViewActivity.class);
					intent.putExtra("title", homeBean.adList.get(0).adsList.get(index).getAd_title());
					intent.putExtra("url", homeBean.adList.get(0).adsList.get(index).getAd_url());
					aty.startActivity(intent);
				}
			}

		}
	}

	class myListener2 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Same as myListener but reads ad group 1, which needs at least two groups in
			// homeBean.
			int index = (Integer) v.getTag();
			if(homeBean.adList.size() > 1 && homeBean.adList.get(1).adsList.size() > 0){
				if(index < homeBean.adList.get(1).adsList.size() && homeBean.adList.get(1).adsList.get(index).getAd_url() != null
						&& !"null".equals(homeBean.adList.get(1).adsList.get(index).getAd_url())
						&& !"".equals(homeBean.adList.get(1).adsList.get(index).getAd_url()) && homeBean.adList.get(1).adsList.get(index).getAd_url().length() > 0){
					Intent intent = new Intent(aty, AdWebViewActivity.class);
					intent.putExtra("title", homeBean.adList.get(1).adsList.get(index).getAd_title());
					intent.putExtra("url", homeBean.adList.get(1).adsList.get(index).getAd_url());
				    aty.startActivity(intent);
				}
			}
		}
	}
	
	// 到底提示显示后，延时重置标记
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message clears the flag, so the bottom-of-list toast can be shown again.
			isNoData = false;
		}
	};	

}
