/*
 * Drives the sort tab of MainActivity against the test server's class data. A test clicks the tab
 * button, waits for the left column of top classes and the right grid of subclasses to fill, then
 * clicks a subclass and checks the GoodListActivity it starts. The helpers read what is on screen
 * by walking views, so each waitFor polls until the asynchronous loads have drawn their cells. A
 * second test picks a subclass with no goods and expects the empty-result toast and an empty list.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatec.hfco2o.beans.GoodBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The sort tab: top classes on the left, the chosen one's classes on the right, their goods. */
public class SortTest extends AppTest {

    @Test
    public void classOpensItsGoods() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.myBtn2).performClick();
        SortActivity sort = (SortActivity) main.getLocalActivityManager().getCurrentActivity();
        LinearLayout parents = sort.findViewById(R.id.sort_linear);
        // Three entries on the left, and the right side already shows Fruit and Vegetables before
        // any click.
        waitFor(() -> parents.getChildCount() == 3);
        waitFor(() -> children(sort).equals("Fruit,Vegetables"));

        // Clicking the second left entry replaces the right grid's contents with that class's
        // subclasses.
        parents.getChildAt(1).performClick();
        waitFor(() -> children(sort).equals("Tea,Juice"));

        // Position 1 is the second grid cell, Juice, whose name then becomes the next screen's
        // title.
        grid(sort).performItemClick(null, 1, 1);
        GoodListActivity list = next(sort, GoodListActivity.class);
        assertEquals("Juice", ((TextView) list.findViewById(R.id.common_title)).getText().toString());
        ListView goods = list.findViewById(R.id.goodlist_listview);
        waitFor(() -> goods.getAdapter().getCount() > 0);
        // Exactly one good comes back for that class, and its title is read from the adapter's
        // GoodBean.
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("Orange juice 1L", ((GoodBean) goods.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void classWithoutGoodsSaysSo() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.myBtn2).performClick();
        SortActivity sort = (SortActivity) main.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> children(sort).equals("Fruit,Vegetables"));
        grid(sort).performItemClick(null, 1, 1);
        GoodListActivity list = next(sort, GoodListActivity.class);
        // With nothing to list, the toast is the only sign the request finished, so the wait keys
        // on it before the adapter is checked.
        waitFor(() -> "没有找到相关商品".equals(toast()));
        assertEquals(0, ((ListView) list.findViewById(R.id.goodlist_listview)).getAdapter().getCount());
    }

    /** The grid of classes in the right list (one row). */
    private static GridView grid(SortActivity sort) {
        ListView right = sort.findViewById(R.id.sort_listview);
        // The right list holds one row whose view contains the grid; getChildAt(0) is null until
        // that row is laid out, which children guards against.
        return right.getChildAt(0).findViewById(R.id.sort_list_item_grid);
    }

    /** Text of the last toast (MyToastUtil's own view), or null. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text view inside the toast's own layout, so a toast with another layout would
        // fail the cast or lookup.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Names of the classes shown on the right, comma-joined ("" when none). */
    private static String children(SortActivity sort) {
        ListView right = sort.findViewById(R.id.sort_listview);
        // Returning "" before the row exists lets waitFor keep polling instead of failing on a
        // null row.
        if (right.getChildCount() == 0) {
            return "";
        }
        GridView grid = grid(sort);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Names are joined in cell order with a comma before every one but the first, giving
            // "Tea,Juice" for two cells.
            names.append(i == 0 ? "" : ",").append(((TextView) cell.findViewById(R.id.sort_grid_item_tv)).getText());
        }
        return names.toString();
    }
}
