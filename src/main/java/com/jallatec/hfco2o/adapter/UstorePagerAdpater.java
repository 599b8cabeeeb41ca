/*
 * Supplies ready-made banner views to a ViewPager and opens a web page activity when a banner that
 * carries an ad link is tapped. pagerView and adList are matched by position: page i shows
 * pagerView[i] and its tap reads adList[i], so adList needs at least as many entries as pagerView.
 * instantiateItem adds the page view to the pager and returns that same view as the page key, and
 * destroyItem removes it again by position.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jallatec.hfco2o.AdWebViewActivity;
import com.jallatec.hfco2o.beans.HomePageBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告图适配器
 *
 */
public class UstorePagerAdpater extends PagerAdapter {
    private List<View> pagerView = new ArrayList<>();
    private ArrayList<HomePageBannerBean> adList = new ArrayList<>();
    private Context context;

    public UstorePagerAdpater(List<View> pagerView, ArrayList<HomePageBannerBean> adList, Context context) {
        this.pagerView = pagerView;
        this.adList = adList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count comes from the views, not from adList.
        return pagerView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }


    /**
     * Removes the view by position from pagerView rather than using the object argument; both
     * refer to the same view.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pagerView.get(position));
    }

    /**
     * Left empty because pages are attached and detached directly inside instantiateItem and
     * destroyItem.
     */
    @Override
    public void finishUpdate(View container) {
    }


    @Override
    public Object instantiateItem(View container, final int position) {
        ((ViewPager) container).addView(pagerView.get(position));
        // The listener is set again each time the page is instantiated, replacing the earlier one.
        // The final position it captures makes the tap read the ad that belongs to this page.
        pagerView.get(position).setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           System.out.println("自定义页面展示内容啊>>>>>");
                                                           // A tap opens the web activity only when the link is
                                                           // non-null and non-empty. An ad whose link is "" is
                                                           // ignored on tap.
                                                           if (adList.get(position).getAd_url() != null
                                                                   && !"".equals(adList.get(position).getAd_url())
                                                                   && adList.get(position).getAd_url().length() > 0
                                                                   ) {
                                                               // The receiving activity gets the ad title and link
                                                               // under the extras "title" and "url".
                                                               Intent intent = new Intent(context, AdWebViewActivity.class);
                                                               intent.putExtra("title", adList.get(position).getAd_title());
                                                               intent.putExtra("url", adList.get(position).getAd_url());
                                                               context.startActivity(intent);

                                                           }


                                                       }
                                                   }
        );
        return pagerView.get(position);

    }
}
