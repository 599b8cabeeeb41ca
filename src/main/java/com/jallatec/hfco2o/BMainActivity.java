/*
 * Hosts child activities inside the `container` FrameLayout and keeps a row of image-button tabs
 * in step with the one showing. `switchActivity` starts the named activity through the local
 * activity manager and puts its window's decor view into the container. It then calls `switchTab`,
 * which records the new index and swaps icons: the previous button gets its normal icon from
 * `icons`, and the new one gets its pressed icon from `icons_p`. `container`, `icons` and
 * `icons_p` must be set through the setters before the first switch.
 */
package com.jallatec.hfco2o;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class BMainActivity extends ActivityGroup {

    /** 用于展示Activity的容器*/
    protected FrameLayout container;

    private ImageButton btnPre;

    /**
     * Index of the button held in `btnPre`, used to give it back its normal icon on the next
     * switch.
     */
    private int preIndex;

    /**
     * Starts at -1 so that the first switch, even to index 0, is never skipped.
     */
    private int currIndex = -1;

    private int[] icons;

    private int[] icons_p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 切换Activity
     *
     * @param activity
     *            activity名
     * @param btnNow
     *            ImageButton
     */
    protected void switchActivity(String activity, int index, ImageButton btnNow, String doing) {
        // Picking the tab already shown does nothing, so the child is not restarted and its view
        // is not added twice.
        if (getCurrIndex() != index) {
            container.removeAllViews();
            // The same string serves as the intent action and as the child's id in the local
            // activity manager.
            Intent intent = new Intent(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            View view = getLocalActivityManager().startActivity(activity, intent).getDecorView();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            switchTab(index, btnNow);
        }
    }

    protected void switchTab(int index, ImageButton btnNow) {
        setCurrIndex(index);
        // `btnPre` is null before the first switch, so there is no icon to reset then.
        if (null != btnPre) {
            // Example: moving from tab 0 to tab 2 resets the old button to `icons[0]` and gives
            // `btnNow` `icons_p[2]`, so both arrays are indexed by the same tab index.
            btnPre.setImageResource(icons[preIndex]);
        }
        preIndex = index;
        btnPre = btnNow;
        btnNow.setImageResource(icons_p[index]);
    }

    public void onClickTab(View v) {

    }

    protected void setIcons(int[] normal, int[] pressed) {

    }

    public int[] getIcons() {
        return icons;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public int[] getIcons_p() {
        return icons_p;
    }

    public void setIcons_p(int[] icons_p) {
        this.icons_p = icons_p;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

}
