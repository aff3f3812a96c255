/*
 * Drives the recommend tab of the main screen under Robolectric: it finds a goods row by its
 * title, checks its prices, taps the row to open goods details and taps the row's cart button to
 * add. Three helpers read back the state the tests compare. recommendRow waits for the list to
 * draw, badge reads the count beside the tab bar, and cartRows renders every cart child row
 * through the adapter. The guest test expects repeated adds to build up in the local cart. The
 * logged-in test expects the server's cart to replace the local rows after an add.
 */
package com.calvitec.app.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;

/** Recommend tab (widget/MainRecommand, adapter/RecommandListAdapter): zone goods, open, add to cart. */
public class RecommendTabTest extends BrowseTestBase {

	/** The recommend tab's row of this goods name, once shown. */
	static View recommendRow(MainActivity main, String name) {
		// Page 1 holds the recommend list. The pull-to-refresh wrapper is unwrapped to the real
		// ListView, whose children are then scanned.
		ListView list = ((PullToRefreshListView) page(main, 1).findViewById(R.id.recommand_pull_refresh_list)).getRefreshableView();
		// Rows arrive asynchronously, so this polls until some row has a title view, then calls
		// settle() before the scan.
		waitFor(() -> childWith(list, R.id.recommand_item_title) != null);
		settle();
		// Only children currently laid out are scanned, so a row that is not drawn ends in the
		// AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.recommand_item_title);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Returns the tab-bar badge text, or an empty string when the badge is hidden or no BadgeView
	 * has been attached beside tab_host_img.
	 */
	static String badge(MainActivity main) {
		ViewGroup holder = (ViewGroup) main.tab_host_img.getParent();
		for (int i = 0; i < holder.getChildCount(); i++) {
			// The badge is looked for among the siblings of the tab image in the same parent, and
			// the first BadgeView found decides.
			if (holder.getChildAt(i) instanceof BadgeView) {
				BadgeView badge = (BadgeView) holder.getChildAt(i);
				return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
			}
		}
		return "";
	}

	/** The cart tab's goods rows as "name×quantity", as its list draws them. */
	static String cartRows(MainActivity main) {
		// Calling this also moves the pager to tab 3, so a test stays on the cart tab until it
		// switches tabs again.
		tab(main, 3);
		ExpandableListView cart = ((PullToRefreshExpandableListView) page(main, 3).findViewById(R.id.shoppingcart_pull_refresh_expandable_list)).getRefreshableView();
		ExpandableListAdapter adapter = cart.getExpandableListAdapter();
		StringBuilder rows = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Rows are built straight from the adapter rather than read off the screen, so
				// collapsed groups and off-screen rows still count; a null convertView makes a
				// fresh view each time.
				View row = adapter.getChildView(g, c, false, null, cart);
				rows.append(((TextView) row.findViewById(R.id.item_shoppingcart_item_txt)).getText()).append('×')
						.append(((TextView) row.findViewById(R.id.item_shoppingcart_item_num)).getText()).append(' ');
			}
		}
		// Each entry ends with a space, which trim removes from the last one. One apple with
		// quantity 2 gives "红富士苹果×2", and an empty cart gives an empty string.
		return rows.toString().trim();
	}

	@Test
	public void guestSeesZoneGoodsOpensOneAndAddsTwiceToTheLocalCart() {
		// The test runs as a guest, with no login. Goods 201 is expected to show price 12.5 and a
		// visible old price with its prefix and 15.
		MainActivity main = openHome();
		tab(main, 1);
		View apple = recommendRow(main, "红富士苹果");
		assertEquals("12.5", ((TextView) apple.findViewById(R.id.recommand_item_new_amount)).getText().toString());
		TextView old = (TextView) apple.findViewById(R.id.recommand_item_old_amount);
		assertEquals(View.VISIBLE, old.getVisibility());
		assertEquals("\uFFE515", old.getText().toString());

		ListView list = (ListView) apple.getParent();
		// performItemClick needs the row's adapter position, taken from the parent list so that
		// any header rows are counted.
		list.performItemClick(apple, list.getPositionForView(apple), 0);
		// The tap starts ProductGoodsInfoActivity with the goods id in PRODUCT_ID.
		// getNextStartedActivity consumes that intent, so later checks see only new ones.
		Intent goods = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductGoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(201, goods.getIntExtra("PRODUCT_ID", 0));

		// Each tap on the row's cart button adds one. The badge goes to 1 and then 2, and the cart
		// tab shows one row with quantity 2 rather than two rows.
		apple.findViewById(R.id.recommand_scar).performClick();
		settle();
		assertEquals("1", badge(main));
		apple.findViewById(R.id.recommand_scar).performClick();
		settle();
		assertEquals("2", badge(main));
		assertEquals("红富士苹果×2", cartRows(main));
	}

	@Test
	public void userAddsThroughTheServerWhoseCartReplacesTheLocalRows() {
		// The server's cart is seeded before login. The first cart load after opening home must
		// show it as a single row with quantity 3.
		serverCart(205, 2051, 3);
		logInSeededUser();
		MainActivity main = openHome();
		waitFor(() -> cartRows(main).equals("新奇士橙×3"));
		// The change is made while holding the store's monitor, the same object the other tests
		// lock before touching it. Afterwards the server holds only milk, while the app still
		// shows oranges.
		synchronized (server.store()) { // meanwhile, elsewhere: the oranges removed, milk added
			server.store().cart.clear();
			serverCart(213, 2131, 1);
		}
		tab(main, 1);
		// A logged-in add goes through the server, whose reply replaces the local rows. The cart
		// becomes milk then apple with the oranges gone, and the badge reads 2.
		recommendRow(main, "红富士苹果").findViewById(R.id.recommand_scar).performClick();
		waitFor(() -> cartRows(main).contains("红富士苹果"));
		assertEquals("纯牛奶×1 红富士苹果×1", cartRows(main));
		assertEquals("2", badge(main));
	}
}
