/*
 * Robolectric tests of the main screen from first start, run against the test server's store tree.
 * Store 101 (望京店) gives the home tab four category blocks and store 102 (望京西园店) three, so the
 * block count shows which store's home has loaded. Screens the main screen starts, such as the map
 * and the scanner, are built from the recorded intents. Their results are handed back with
 * receiveResult, as the host would. Store choice is checked in the saved preferences and in the
 * title, and the cart badge is found by searching the footer's view tree.
 */
package com.calvitec.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.calvitec.app.R;
import com.calvitec.app.ShopTestBase;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.RecommandData;
import com.calvitec.app.entity.RegionDataStore;
import com.calvitec.app.ui.AmapMapActivity;
import com.calvitec.app.ui.CaptureActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.ui.ProductListActivity;
import com.calvitec.app.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shop.server.Store;

/** The main shell's jobs from the app's start: store choice (list, title, map), search, scan, cart badge, exit. */
public class MainShellTest extends ShopTestBase {

	/**
	 * Returns the wrapped adapter, so header views are not counted.
	 */
	private static ListAdapter rows(View pullToRefreshList) {
		ListView list = ((PullToRefreshListView) pullToRefreshList).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Category blocks on the home tab: store 101 has four, store 102 three. */
	private static int homeBlocks(MainActivity main) {
		return rows(main.findViewById(R.id.homepage_pull_refresh_list)).getCount();
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.homepage_title_scope_m)).getText().toString();
	}

	/**
	 * Pick 1 in the first-run popup is store 101, so the home tab ends with four blocks.
	 */
	private static MainActivity mainWithStore101() {
		MainActivity main = openMainFromGuidePages().get();
		waitForStorePopup();
		pickStore(1);
		waitFor(() -> homeBlocks(main) == 4);
		return main;
	}

	@Test
	public void firstRunPickSavesStoreShowsItAndLoadsHome() {
		MainActivity main = openMainFromGuidePages().get();
		waitForStorePopup();
		PopupWindow stores = latestPopup();
		// Before any pick, the title shows the placeholder text.
		assertEquals("选择门店", title(main));

		pickStore(1);
		assertFalse(stores.isShowing());
		// One pick saves the whole path, region 1, biotope 11 and store 101, plus the store's
		// name.
		assertEquals(1, Utils.getPreferencesInt("REGION_ID"));
		assertEquals(11, Utils.getPreferencesInt("BIOTOPE_ID"));
		assertEquals(101, Utils.getPreferencesInt("STORE_ID"));
		assertEquals("望京店", Utils.getPreferences("STORE_NAME"));
		assertEquals("望京店", title(main));
		// The map icon in the title appears only once a store is chosen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.homepage_map).getVisibility());
		waitFor(() -> homeBlocks(main) == 4);
	}

	@Test
	public void titleDropDownChangesStoreAndFallsBackToCachedTree() {
		MainActivity main = openMainFromGuidePages().get();
		waitForStorePopup();
		pickStore(2);
		waitFor(() -> homeBlocks(main) == 3);

		// Tapping the title reopens the store popup.
		main.findViewById(R.id.homepage_title_scope).performClick();
		waitForStorePopup();
		pickStore(1);
		ListAdapter stores = ((ListView) latestPopup().getContentView().findViewById(R.id.region_list23)).getAdapter();
		int selected = 0;
		for (int i = 0; i < stores.getCount(); i++) {
			// The popup's adapter mixes store rows with other rows, so only RegionDataStore items
			// are checked. Exactly one marked row means the pick of 102 lost its mark when 101 was
			// picked.
			if (stores.getItem(i) instanceof RegionDataStore && ((RegionDataStore) stores.getItem(i)).isSelect()) {
				selected++;
			}
		}
		assertEquals(1, selected);
		assertFalse(latestPopup().isShowing());
		assertEquals("望京店", title(main));
		assertEquals(101, Utils.getPreferencesInt("STORE_ID"));
		waitFor(() -> homeBlocks(main) == 4);

		whileServerUnreachable(() -> {
			main.findViewById(R.id.homepage_title_scope).performClick();
			waitForStorePopup();
			// With the server down, the popup still lists the 5 rows of the tree it fetched
			// earlier.
			assertEquals(5, ((ListView) latestPopup().getContentView().findViewById(R.id.region_list23)).getAdapter().getCount());
		});
	}

	@Test
	public void emptyStoreTreeShowsNoData() {
		List<Store.Region> regions;
		synchronized (server.store()) {
			// The regions are copied out before clearing, so the finally block can restore them
			// for later tests even if an assertion fails.
			regions = new ArrayList<>(server.store().regions);
			server.store().regions.clear();
		}
		try {
			MainActivity main = openMainFromGuidePages().get();
			// The failure view is the pager parent's second child; its first child shows when
			// loading has failed or found nothing.
			ViewGroup failure = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_viewpager).getParent()).getChildAt(1);
			waitFor(() -> failure.getChildAt(0).getVisibility() == View.VISIBLE);
			assertEquals(main.getString(R.string.data_load_msg_no_data), ((TextView) failure.findViewById(R.id.data_loadfailure_title)).getText().toString());
			// With no stores, no store popup opens.
			assertFalse(latestPopup().isShowing());
		} finally {
			synchronized (server.store()) {
				server.store().regions.addAll(regions);
			}
		}
	}

	@Test
	public void mapPicksStoreFromItsInfoWindow() {
		MainActivity main = openMainFromGuidePages().get();
		waitForStorePopup();
		latestPopup().getContentView().findViewById(R.id.homepage_map).performClick();
		Intent mapIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(AmapMapActivity.class.getName(), mapIntent.getComponent().getClassName());

		AmapMapActivity map = Robolectric.buildActivity(AmapMapActivity.class, mapIntent).setup().get();
		map.findViewById(R.id.map_region).performClick();
		waitFor(() -> latestPopup().getContentView().findViewById(R.id.map_area_two_list) != null);
		ListView communities = latestPopup().getContentView().findViewById(R.id.map_area_two_list);
		// ListView.performItemClick calls the item listener directly with position 0.
		communities.performItemClick(null, 0, 0); // 望京
		// The map view's first child's first child holds the marker rows; each row keeps its
		// Marker as its tag.
		ViewGroup markers = (ViewGroup) ((ViewGroup) ((ViewGroup) map.findViewById(R.id.amap_map)).getChildAt(0)).getChildAt(0);
		assertEquals(2, markers.getChildCount());
		ViewGroup row = (ViewGroup) markers.getChildAt(1);
		Marker marker = (Marker) row.getTag();
		assertEquals("望京西园店", marker.getTitle());
		assertEquals(40.0021, marker.getPosition().latitude, 0);
		row.getChildAt(0).performClick();
		// The row's first child is tapped before its second; after the second, the map is
		// finishing with its result.
		row.getChildAt(1).performClick();
		assertTrue(map.isFinishing());

		// The map's result goes back to the main screen as the host would deliver it; picking 102
		// makes its home load with three blocks.
		shadowOf(main).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("望京西园店", title(main));
		assertEquals(102, Utils.getPreferencesInt("STORE_ID"));
		waitFor(() -> homeBlocks(main) == 3);
	}

	@Test
	public void searchOpensProductListOrToastsWhenEmpty() {
		MainActivity main = mainWithStore101();
		main.findViewById(R.id.homepage_title_search_l).performClick();
		// With an empty box, the search click only toasts.
		assertEquals(main.getString(R.string.exit_empty_err), ShadowToast.getTextOfLatestToast());

		((TextView) main.findViewById(R.id.homepage_title_search)).setText("水果");
		main.findViewById(R.id.homepage_title_search_l).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("水果", list.getStringExtra("KEYWORD"));
		assertEquals(101, list.getIntExtra("store_id", -1));
	}

	/** The scan icon, the code typed into the scanner stand-in, its result handed back as the host does. */
	private static void scan(MainActivity main, String code) {
		main.findViewById(R.id.homepage_title_scan).performClick();
		Intent scanIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
		// The scanner's form is the content's first child; child 1 is the code field and child 2
		// the button that returns it.
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(code);
		form.getChildAt(2).performClick();
		shadowOf(main).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	@Test
	public void scanOpensGoodsOrZoneOrToastsServerMessage() {
		MainActivity main = mainWithStore101();
		scan(main, "6901234567892");
		// peek waits without taking the intent; getNextStartedActivity then takes it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent goods = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductGoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(201, goods.getIntExtra("PRODUCT_ID", -1));

		// the zone's goods for the store picked in the first-run popup (all six of 望京店's 特惠)
		scan(main, "2000000000010");
		ViewPager pager = main.findViewById(R.id.main_viewpager);
		// A zone code switches the pager to page 1 and fills that list with the zone's six goods.
		waitFor(() -> pager.getCurrentItem() == 1 && rows(main.findViewById(R.id.recommand_pull_refresh_list)).getCount() == 6);
		View recommendTitle = ((ViewGroup) main.findViewById(R.id.main_title_group)).getChildAt(1);
		assertEquals("特惠", ((TextView) recommendTitle.findViewById(R.id.title_sample_txt)).getText().toString());

		scan(main, "123");
		// An unknown code shows the server's message as a toast.
		waitFor(() -> "没有找到与该码对应的商品".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Depth-first search of the tree that returns the first BadgeView found, or null when there is
	 * none.
	 */
	private static BadgeView badge(View v) {
		if (v instanceof BadgeView) {
			return (BadgeView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				BadgeView b = badge(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void cartChangedElsewhere(MainActivity main) {
		// The main screen refreshes its badge on this broadcast; idling delivers it.
		Utils.startBroadcast(main, "com.calvitec.app.scar.Refresh", null);
		idle();
	}

	@Test
	public void cartBadgeShowsSelectedQuantities() {
		MainActivity main = mainWithStore101();
		BadgeView badge = badge(main.findViewById(R.id.main_footer_tab_host));
		// With an empty cart the badge is hidden, not shown as 0.
		assertEquals(View.GONE, badge.getVisibility());
		footerTab(main, 1).performClick();
		waitFor(() -> rows(main.findViewById(R.id.recommand_pull_refresh_list)).getCount() > 0);
		ListAdapter goods = rows(main.findViewById(R.id.recommand_pull_refresh_list));
		goods.getView(0, null, null).findViewById(R.id.recommand_scar).performClick();
		idle();
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// the same row raised by 99 in the local cart, as the goods screens do, which then tell the main screen
		RecommandData item = (RecommandData) goods.getItem(0);
		GetScarGoods more = new GetScarGoods();
		more.setUser_id(-1);
		more.setStore_id(101);
		more.setGoods_id(item.getId());
		more.setSpec_id(item.getSpec_id());
		more.setPrice(String.valueOf(item.getPrice()));
		more.setQuantity(99);
		ScarRecord cart = new ScarRecord(main);
		cart.modifyQuantityScar(more);
		cartChangedElsewhere(main);
		// The row now holds 1 + 99 = 100, and the badge shows an ellipsis instead of the number.
		assertEquals("…", badge.getText().toString());

		cart.deleteUserScar(-1);
		cartChangedElsewhere(main);
		// Removing all of user -1's rows hides the badge again.
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void backTwiceWithinOneAndAHalfSecondsLeaves() {
		MainActivity main = mainWithStore101();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		long first = System.currentTimeMillis(); // the app reads the wall clock, which Robolectric does not move
		// More than 1600 ms passes on the wall clock, beyond the 1.5 s window, so the next press
		// counts as a first press again.
		waitFor(() -> System.currentTimeMillis() - first > 1600);
		main.dispatchKeyEvent(back);
		// That press only toasts again; the one right after it falls within the window and
		// finishes the screen.
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
