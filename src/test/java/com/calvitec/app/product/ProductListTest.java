/*
 * Robolectric tests that drive the product list screen against the test server's store 101 and
 * read what it shows. Each test opens the screen through openList, which returns only once the
 * first page of rows is on screen, then acts through clicks and pulls. It reads results back as
 * the item titles of the list's data rows. Steps wrapped in whileServerUnreachable run with the
 * network down, so the screen has to fall back on replies it kept earlier. The cart tests also
 * check the local cart store, or, when logged in, the server's cart rows under the store lock.
 */
package com.calvitec.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.MoreActivity;
import com.calvitec.app.ui.ProductListActivity;
import com.calvitec.app.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shop.server.Store;

/** Product list: keyword results in pages of ten, search again, sort, offline cache, add to cart, cart icon. */
public class ProductListTest extends ProductScreens {

	/**
	 * The term matches 5 + 4 + 3 = 12 goods. The first page holds 10, a pull-up adds the other 2
	 * for 12, and a pull-down starts again from page one, back to 10.
	 */
	@Test
	public void listsTheKeywordsGoodsTenAtATimeMoreOnPullUpAndReloadsOnPullDown() {
		// A term holding category names matches their goods: 5 fruits, 4 vegetables, 3 drinks in store 101.
		ProductListActivity list = openList("水果蔬菜饮品");
		View screen = list.getWindow().getDecorView();
		assertEquals(10, titles(list).size());

		// a next page that fails to load adds nothing; the next pull asks for it again
		whileServerUnreachable(() -> pullUp(screen, R.id.product_list_pull_refresh_list));
		// The failed page left the list as it was, still 10 rows.
		assertEquals(10, titles(list).size());
		// The same pull now reaches the goods the failed one missed, so the failure did not count
		// as a loaded page: 10 + 2 = 12.
		pullUp(screen, R.id.product_list_pull_refresh_list);
		waitFor(() -> titles(list).size() == 12);

		pullDown(screen, R.id.product_list_pull_refresh_list);
		// A pull-down replaces the rows with the first page instead of keeping all 12.
		waitFor(() -> titles(list).size() == 10);
	}

	@Test
	public void openedFromTheMoreScreenListsTheCategorysGoodsAndGoesBackThere() {
		Bundle bundle = new Bundle(); // as the category tab (widget/MainCategory) opens the More screen
		bundle.putString("Activity", MainActivity.Tag);
		bundle.putInt("store_id", 101);
		bundle.putInt("p_id", 1);
		bundle.putString("c_name", "水果");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtras(bundle)).setup().get();
		// The second-level list fills from a server reply, so the click has to wait until it has
		// rows.
		ListView leaves = more.findViewById(R.id.more_two_list);
		waitFor(() -> leaves.getAdapter().getCount() > 0);
		shadowOf(leaves).performItemClick(0); // 苹果

		// Robolectric records the started intent but does not start the activity, so the test
		// builds the list from that intent.
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		waitFor(() -> !titles(list).isEmpty());
		assertEquals(Arrays.asList("红富士苹果"), titles(list));

		list.findViewById(R.id.back_activity).performClick();
		// Back starts a new More screen rather than returning to an old one; its intent must still
		// carry the category, or the rebuilt screen would list different leaves.
		Intent back = shadowOf(list).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), back.getComponent().getClassName());
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class, back).setup().get();
		assertEquals(leaves.getAdapter().getCount(), ((ListView) again.findViewById(R.id.more_two_list)).getAdapter().getCount());
		assertTrue(list.isFinishing());
	}

	@Test
	public void searchingAgainInsideTheListShowsTheNewResultsOnce() {
		ProductListActivity list = openList("水果");
		String fruits = titles(list).toString();
		TextView box = list.findViewById(R.id.product_list_title_search);
		// The clear button on the right empties the search box.
		list.findViewById(R.id.product_list_title_search_r).performClick();
		assertEquals("", box.getText().toString());

		box.setText("蔬菜");
		list.findViewById(R.id.product_list_title_search_l).performClick();
		waitFor(() -> titles(list).size() >= 4);
		// waitFor stops as soon as 4 rows show; waiting for all replies too makes the exact check
		// below catch a late reply that appends rows or shows them twice.
		waitForReplies();
		assertEquals(Arrays.asList("有机菠菜", "黄心土豆", "胡萝卜", "球生菜"), titles(list));

		// searched again with the network down, the first term shows its own last reply
		whileServerUnreachable(() -> {
			box.setText("水果");
			list.findViewById(R.id.product_list_title_search_l).performClick();
			waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The fruit rows come back exactly as they were first shown, so the offline search fell
		// back to the last reply kept for that term.
		assertEquals(fruits, titles(list).toString());
	}

	@Test
	public void sortTabsReorderTheListAndMarkTheChosenTab() {
		int RED = Utils.getColor(R.color.app_theme_red);
		ProductListActivity list = openList("水果");
		TextView sales = list.findViewById(R.id.product_list_bar_txt1);
		TextView price = list.findViewById(R.id.product_list_bar_txt2);
		TextView hot = list.findViewById(R.id.product_list_bar_txt3);

		// The sales tab sorts at once with no menu, and 进口香蕉 comes to the top.
		list.findViewById(R.id.product_list_bar_linear1).performClick();
		waitFor(() -> titles(list).get(0).equals("进口香蕉"));
		assertEquals(RED, sales.getCurrentTextColor());

		// The price tab opens a popup with two orders instead of sorting straight away; row 1 is
		// low to high.
		list.findViewById(R.id.product_list_bar_linear2).performClick();
		PopupWindow popup = latestPopup();
		ListView choices = popup.getContentView().findViewById(R.id.product_list_bar_list);
		assertEquals(2, choices.getAdapter().getCount());
		shadowOf(choices).performItemClick(1); // 价格从低到高
		assertFalse(popup.isShowing());
		waitFor(() -> titles(list).get(0).equals("砀山酥梨"));
		assertEquals(RED, price.getCurrentTextColor());
		// Only the chosen tab is red; choosing the price tab takes the mark off sales.
		assertTrue(sales.getCurrentTextColor() != RED);
		list.findViewById(R.id.product_list_bar_linear2).performClick();
		// The popup's list must lay out its rows before getChildAt can return row 1.
		idle(100);
		// When the popup opens again, the order in use is drawn in red.
		assertEquals(RED, ((TextView) choices.getChildAt(1).findViewById(R.id.product_list_sort_txt)).getCurrentTextColor());
		// The popup is closed so it is not still open when the next tab is clicked.
		popup.dismiss();

		list.findViewById(R.id.product_list_bar_linear3).performClick();
		waitFor(() -> titles(list).get(0).equals("红富士苹果"));
		assertEquals(RED, hot.getCurrentTextColor());
		assertTrue(price.getCurrentTextColor() != RED);
	}

	/**
	 * With the network down, a pull-down keeps the rows shown before and only toasts. The failure
	 * button stays hidden, so no failure page covers the list.
	 */
	@Test
	public void withTheNetworkDownPullDownShowsTheLastReplyWithAToast() {
		ProductListActivity list = openList("水果");
		String shown = titles(list).toString();
		whileServerUnreachable(() -> {
			pullDown(list.getWindow().getDecorView(), R.id.product_list_pull_refresh_list);
			waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals(shown, titles(list).toString());
		assertFalse(list.findViewById(R.id.data_loadfailure_btn).isShown());
	}

	@Test
	public void guestAddsARowToTheLocalCartAndTheCartIconOpensTheCartTabWithAWayBack() {
		ProductListActivity list = openList("水果");
		ListView rows = listOf(list.getWindow().getDecorView(), R.id.product_list_pull_refresh_list);
		idle(100);
		View first = rows.getChildAt(1); // 0 is the pull-down header
		assertEquals("巨峰葡萄", ((TextView) first.findViewById(R.id.product_list_item_title)).getText().toString());
		ViewGroup window = (ViewGroup) list.getWindow().getDecorView();
		// The flying image is added as an extra layer on the window, so the layer count before the
		// click is the baseline.
		int layers = window.getChildCount();
		first.findViewById(R.id.product_list_item_scar).performClick();
		idle(100);
		idle(1000); // the image flying to the cart has landed: its layer is gone
		assertEquals(layers, window.getChildCount());
		TextView badge = badgeOf(list.findViewById(R.id.product_list_scar));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// The guest's row is stored in the local cart under user id -1.
		assertEquals(1, new ScarRecord(list).getUserScanNum(-1));

		list.findViewById(R.id.product_list_scar).performClick();
		Intent toCart = shadowOf(list).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toCart).setup().get();
		// Page 3 of the main pager is the cart tab.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		// Child 3 of the title group is the cart tab's title. Its back button shows only because
		// the cart was opened from the list.
		View back = ((ViewGroup) main.findViewById(R.id.main_title_group)).getChildAt(3).findViewById(R.id.back_activity);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();

		// The list is rebuilt from the intent the back button started. The same titles, keyword,
		// badge and two price orders show that the keyword and store travelled out and back with
		// the intents.
		ProductListActivity again = Robolectric.buildActivity(ProductListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(titles(list), titles(again));
		assertEquals("水果", ((TextView) again.findViewById(R.id.product_list_title_search)).getText().toString());
		assertEquals("1", badgeOf(again.findViewById(R.id.product_list_scar)).getText().toString());
		again.findViewById(R.id.product_list_bar_linear2).performClick();
		PopupWindow popup = latestPopup();
		assertEquals(2, ((ListView) popup.getContentView().findViewById(R.id.product_list_bar_list)).getAdapter().getCount());
	}

	@Test
	public void loggedInAddGoesThroughTheServersCart() {
		// Logged in, an add goes through the server, so the badge changes only after the reply.
		logInSeededUser();
		ProductListActivity list = openList("苹果");
		ListView rows = listOf(list.getWindow().getDecorView(), R.id.product_list_pull_refresh_list);
		idle(100);
		rows.getChildAt(1).findViewById(R.id.product_list_item_scar).performClick();
		TextView badge = badgeOf(list.findViewById(R.id.product_list_scar));
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		// The server thread writes the store, so it is read under the same lock.
		synchronized (server.store()) {
			Store.CartRow row = server.store().rows(1).get(0);
			// Goods 201 with spec 2011 and quantity 1 became a cart row for user 1.
			assertEquals(Arrays.asList(201, 2011, 1), Arrays.asList(row.goods_id, row.spec_id, row.quantity));
		}
	}
}
