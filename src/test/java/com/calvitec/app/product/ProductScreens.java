/*
 * Base class for the product, goods and comment tests. Its setup saves store 101 as chosen before
 * each test. It opens the product list the way the main screen's search does. It gives the pull
 * gestures and row readers those tests use on pull-to-refresh lists, plus the cart badge lookup.
 */
package com.calvitec.app.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ShopTestBase;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the product, goods and comment tests share: the chosen store, opening the list, pulling, reading rows. */
public abstract class ProductScreens extends ShopTestBase {

	/** Store 101 as the app saves it once chosen (ui/MainActivity). */
	@Before
	public void chooseStore() {
		saveChosenStore101();
	}

	/** The list as MainActivity.searchEditor opens it for a keyword typed in the title search. */
	protected static ProductListActivity openList(String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("Activity", MainActivity.Tag);
		bundle.putInt("store_id", 101);
		bundle.putString("KEYWORD", keyword);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtras(bundle);
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		// openList returns only after the first reply has filled the list, so callers never read
		// an empty screen.
		waitFor(() -> !titles(list).isEmpty());
		return list;
	}

	protected static ListView listOf(View screen, int pullToRefreshId) {
		// The pull-to-refresh widget wraps a plain ListView; rows, selection and clicks go through
		// that inner view.
		return ((PullToRefreshListView) screen.findViewById(pullToRefreshId)).getRefreshableView();
	}

	/** The text each row of a pull-to-refresh list shows in its view textId. */
	protected static List<String> rowTexts(ListView list, int textId) {
		// The ListView's adapter is a HeaderViewListAdapter because of the pull header; the
		// wrapped adapter counts only data rows, so a list of 10 goods gives 10 here.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Every row gets a fresh view from the adapter, so rows scrolled off screen are read
			// too.
			out.add(((TextView) rows.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	protected static List<String> titles(ProductListActivity list) {
		return rowTexts(listOf(list.getWindow().getDecorView(), R.id.product_list_pull_refresh_list), R.id.product_list_item_title);
	}

	protected static void pullDown(View screen, int pullToRefreshId) {
		ListView list = listOf(screen, pullToRefreshId);
		// The list is put back at its top first, since a pull-down only counts as a refresh from
		// there.
		list.setSelection(0);
		idle(100);
		pull(screen.findViewById(pullToRefreshId), 300);
	}

	/** Scrolls to the last row, then pulls up. */
	protected static void pullUp(View screen, int pullToRefreshId) {
		ListView list = listOf(screen, pullToRefreshId);
		// getCount includes the header views, so count - 2 selects a row at the end of the goods
		// and the upward drag of -300 reads as a pull-up.
		list.setSelection(list.getCount() - 2);
		idle(100);
		pull(screen.findViewById(pullToRefreshId), -300);
	}

	/** The badge the app's BadgeView hangs on a cart icon (GONE when hidden). */
	protected static TextView badgeOf(View cartIcon) {
		ViewGroup holder = (ViewGroup) cartIcon.getParent();
		// BadgeView puts the icon and its badge into a new container, with the icon first and the
		// badge as child 1.
		return (TextView) holder.getChildAt(1);
	}
}
