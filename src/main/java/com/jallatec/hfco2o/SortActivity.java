/*
 * Shows a two-level category browser: a scrollable column of top-level categories on the left and,
 * in a list, the subcategories of the one selected. onResume fetches the top-level categories
 * while none are held, and the reply handler calls showParentView, which builds one clickable row
 * per category, highlights the first and fetches its children. Tapping a row recolors every row,
 * scrolls the column toward that row and fetches its children, which getChildSort wraps into
 * child_list for the adapter. Both fetches hit the same endpoint and differ only in the pid
 * parameter, and each shows the shared loading dialog until its callback cancels it. goActivity
 * opens the goods list for a subcategory and waits for a result that can forward the user to the
 * order screen.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.SortListAdapter;
import com.jallatec.hfco2o.beans.SortGridBean;
import com.jallatec.hfco2o.beans.SortTypeBean;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.ViewInject;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class SortActivity extends BaseActivity {
    private ListView listView;
   /**
    * Bound by annotation; this is the container of the left column that changeTextLocation
    * scrolls.
    */
   @BindView(id = R.id.sort_scrollview)
    private ScrollView scrollView;

    /**
     * Top-level categories from getParentSort; while it is empty, onResume keeps requesting them.
     */
    private ArrayList<SortTypeBean> parent_list = new ArrayList<SortTypeBean>();

    /**
     * One TextView per entry of parent_list, in the same order, each tagged with its category id
     * so changeTextColor and getPosition can find it; null until showParentView first runs.
     */
    private TextView[] sortTextViews = null;
    /**
     * Holds at most one SortGridBean, which wraps every child of the selected category; the
     * adapter is built around this same list object.
     */
    private ArrayList<SortGridBean> child_list = new ArrayList<SortGridBean>();
    private SortListAdapter adapter;
    /**
     * Zero means not yet measured; the getters below fill these on first use and reuse them
     * afterwards.
     */
    private int scrollViewHeight = 0; // 父控件的高度
    private int scrollViewMiddle = 0; // 父控件的中线
    @Override
    public void setRootView() {
        setContentView(R.layout.sort_layout);
    }

    @Override
    protected void initWidget() {
        defaultInit("分类");
        hideLeftHotArea();
        hideRightHotArea();
        // One dialog serves both requests: it is shown before each request and cancelled in every
        // callback.
        dialog = MyDialogUtil.loadingDialog(aty);

        listView = (ListView)findViewById(R.id.sort_listview);
        adapter = new SortListAdapter(aty,child_list);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failed or empty reply leaves parent_list empty, so the next resume tries again, while
        // a filled list stops refetching.
        if(parent_list.size()<=0){
            getParentSort();
        }
    }

    /**
     * The tag read here is the category id set on each row in showParentView; the handler
     * highlights the row, scrolls to it, then loads its children, in that order.
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeTextColor(v.getTag() + ""); // 改变颜色
            changeTextLocation(v.getTag() + ""); // 改变偏移量
            getChildSort(v.getTag()+"");
        }
    };

    /**
     * 左侧的Layout
     */
    private void showParentView() {
        LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.sort_linear);
        int size = parent_list.size();
        if (size > 0) {
            if (null != sortTextViews) {
                sortTextViews = null;
            }
            sortTextViews = new TextView[size];
            String tag = "";
            for (int i = 0; i < size; i++) { // 添加类型栏目
                // Both the row and its inner TextView carry the id: the click listener reads the
                // row's tag, while changeTextColor and getPosition match on the TextView tags.
                View view = LayoutInflater.from(aty).inflate(R.layout.sort_left_item_layout, null);
                view.setTag(parent_list.get(i).getId());
                // The first category's id is kept so it can be highlighted once all rows exist.
                if(i==0){
                    tag = parent_list.get(i).getId();
                }
                view.setOnClickListener(toolsItemListener);

                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(parent_list.get(i).getName());
                textView.setTag(parent_list.get(i).getId());
                toolsLayout.addView(view);
                sortTextViews[i] = textView;
            }
            changeTextColor(tag);
            // Loads the children of the first category, matching the default highlight set just
            // above.
            getChildSort(parent_list.get(0).getId());
        }

    }

    /**
     * 改变字体颜色
     */
    private void changeTextColor(String id) {
        // Exactly the TextViews whose tag equals id get the selected colors and all others the
        // defaults; if no tag matches, every row shows the defaults.
        for (int i = 0; i < sortTextViews.length; i++) {
            if (!sortTextViews[i].getTag().equals(id)) {
                sortTextViews[i].setBackgroundColor(getResources().getColor(R.color.defaultWhite));
                sortTextViews[i].setTextColor(getResources().getColor(R.color.edittext_color));
            } else {
                sortTextViews[i].setBackgroundColor(getResources().getColor(R.color.defaultBg));
                sortTextViews[i].setTextColor(getResources().getColor(R.color.org_color_text));
            }
        }
    }

    /**
     * 获取点击的Item 的对应下标
     */
    private int getPosition(String id) {
        // Falls back to index 0 when no tag matches, so an unknown id is treated as the first row.
        int pos = 0;
        for (int i = 0; i < sortTextViews.length; i++) {
            if (sortTextViews[i].getTag().equals(id)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * 点击左边栏目的时候，平滑滚动使点击的栏目处于中间
     *
     */
    private void changeTextLocation(String id) {
        int pos = getPosition(id); // 获取点击的Item 的对应下标
        // x is the TextView's getTop minus half the scroll view's height plus half the TextView's
        // height; for example a 600-pixel scroll view (middle 300), a top of 500 and a height of
        // 80 give 500 - 300 + 40 = 240.
        int x = (sortTextViews[pos].getTop() - getScrollViewMiddle()) + (getViewheight(sortTextViews[pos]) / 2);
        System.out.println("pos = " + pos);
        System.out.println("x = " + x);
        // A zero or negative offset leaves the scroll position unchanged.
        if (x > 0) { // 上半部分 点击中间偏下位置
            scrollView.smoothScrollTo(0, x);
        }
    }

    /**
     * 获取父控件的中线位置
     *
     */
    private int getScrollViewMiddle() {
        // A measured height of zero yields a middle of zero, which is recomputed on the next call
        // instead of being kept.
        if (0 == scrollViewMiddle) {
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    /**
     * 获取父控件的高度
     */
    private int getScrollViewheight() {
        if (0 == scrollViewHeight) {
            // Taken from layout bounds, so this is zero until the scroll view has been laid out.
            scrollViewHeight = (scrollView.getBottom() - scrollView.getTop());
        }
        return scrollViewHeight;
    }

    /**
     * 获取组件高度
     */
    private int getViewheight(View view) {
        return (view.getBottom() - view.getTop());
    }




    private void getParentSort() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // An empty pid asks for the top-level categories; getChildSort sends a category id
        // instead.
        map.put("pid",  "");
        dialog.show();
        HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/goodsClassify.htm?", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response, int netStatus) {
                        try {
                            JSONObject jsonStr = new JSONObject(response);
                            // The reply carries a result flag, a msg, and map.goodsClass as a JSON
                            // array string that fastjson parses; each element is wrapped in an
                            // org.json JSONObject to read its fields.
                            boolean result = jsonStr.getBoolean("result");
                            String msg = jsonStr.getString("msg");
                            if (!result) {
                                MyToastUtil.createToastConfig().ToastShow(aty, msg);
                            } else {
                                JSONObject jsonobj = jsonStr.getJSONObject("map");
                                String goodsClassStr = jsonobj.getString("goodsClass");
                                JSONArray array = JSONArray.parseArray(goodsClassStr);
                                // An empty array only shows a toast and keeps whatever parent_list
                                // already held.
                                if (array.size() == 0) {
                                    MyToastUtil.createToastConfig().ToastShow(aty, "没有更多了");
                                } else {
                                    parent_list.clear();
                                    for (int i = 0; i < array.size(); i++) {
                                        SortTypeBean bean = new SortTypeBean();
                                        JSONObject category = new JSONObject((Map) array.get(i));
                                        // A missing id or className key makes get throw
                                        // JSONException, which ends the loop and is caught below.
                                        bean.setId(category.get("id").toString());
                                        bean.setName(category.get("className").toString());

                                        parent_list.add(bean);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dialog.cancel();
                        // Runs after every successful HTTP reply, even when result is false or
                        // parsing failed; showParentView does nothing while parent_list is empty.
                        showParentView();
                    }

                    @Override
                    public void onFailure(int netStatus) {
                        dialog.cancel();
                        // -1 selects the no-internet message, 404 the no-service message, and any
                        // other status the generic network message.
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

    private void getChildSort(String parentId){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The selected category's id filters the same endpoint down to that category's children.
        map.put("pid",  parentId);
        dialog.show();
        HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/goodsClassify.htm?", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response, int netStatus) {
                        try {
                            JSONObject jsonStr = new JSONObject(response);
                            boolean result = jsonStr.getBoolean("result");
                            String msg = jsonStr.getString("msg");
                            if (!result) {
                                MyToastUtil.createToastConfig().ToastShow(aty, msg);
                            } else {
                                JSONObject jsonobj = jsonStr.getJSONObject("map");
                                String goodsClassStr = jsonobj.getString("goodsClass");
                                JSONArray array = JSONArray.parseArray(goodsClassStr);
                                // Cleared before the size check, so an empty reply also empties
                                // the list on screen.
                                child_list.clear();
                                if (array.size() == 0) {
                                    MyToastUtil.createToastConfig().ToastShow(aty, "无分类");
                                } else {

                                    // A single SortGridBean collects all children, each also
                                    // recording its parent_id.
                                    SortGridBean childBean = new SortGridBean();
                                    for (int i = 0; i < array.size(); i++) {
                                        SortTypeBean bean = new SortTypeBean();
                                        JSONObject category = new JSONObject((Map) array.get(i));
                                        bean.setId(category.get("id").toString());
                                        bean.setName(category.get("className").toString());
                                        bean.setParent_id(category.get("parent_id").toString());
                                        childBean.list.add(bean);
                                    }
                                    child_list.add(childBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dialog.cancel();
                        // Refreshes the adapter after every successful reply, showing whatever
                        // child_list holds, even an empty list.
                        adapter.setList(child_list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int netStatus) {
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
        // 99 matches the request code used in goActivity; only an OK result whose isOrder extra is
        // true opens OrderActivity.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("isOrder", false)) {
                showActivity(aty, OrderActivity.class);
            }
        }
    }
    public void goActivity(SortTypeBean bean){
        Intent i = new Intent(aty, GoodListActivity.class);
        // Putting the bean in an Intent extra requires SortTypeBean to be Serializable or
        // Parcelable.
        i.putExtra("bean", bean);
        startActivityForResult(i, 99);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows an exit confirmation instead of closing the screen; returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewInject.create().getExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
