/*
 * Drives the category flow from the main screen's category page, through the two-pane screen, to
 * the product list and back, reading each list through its adapter. rows turns adapter rows into
 * one string, so a whole list and its selection are compared in one assertion. Started intents are
 * only recorded, so each one is fed by hand into the next built activity. The second test
 * recreates the main activity while the server is unreachable, to check that the rows survive
 * without a reload.
 */
package com.calvitec.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.MoreActivity;
import com.calvitec.app.ui.ProductListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Category tab (widget/MainCategory) to the two-pane ui/MoreActivity to the product list and back. */
public class CategoryTabTest extends BrowseTestBase {

	static ListView categoryList(MainActivity main) {
		// The page holds a PullToRefreshListView wrapper; the ListView with the header rows is its
		// refreshable view.
		return ((PullToRefreshListView) page(main, 2).findViewById(R.id.category_pull_refresh_list)).getRefreshableView();
	}

	/** The rows of a list as its adapter draws them: text of the view with textId, "*" marking the selected row. */
	static String rows(ListView list, int textId, int selId) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Asking the adapter for a fresh view, with no convert view, reads every row, even
			// rows scrolled off screen that the list has no child for.
			View row = adapter.getView(i, null, list);
			if (row.findViewById(textId) == null) {
				continue; // the pull list's own header
			}
			out.append(((TextView) row.findViewById(textId)).getText());
			// A selId of 0 means there is no selection marker, and the lookup is skipped.
			// Otherwise every row with text must hold a selId view, or this throws
			// NullPointerException.
			if (selId != 0 && row.findViewById(selId).getVisibility() == View.VISIBLE) {
				out.append('*');
			}
			out.append(' ');
		}
		// trim drops the space after the last row, so a list with only the header yields an empty
		// string.
		return out.toString().trim();
	}

	static void clickRow(ListView list, int position) {
		settle();
		// The list's children cover only the visible rows, so the adapter position is turned into
		// a child index by subtracting the first visible position. A row that is off screen gives
		// null here.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	static MoreActivity openMore(Intent intent) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().windowFocusChanged(true).get();
		waitFor(() -> more.findViewById(R.id.more_body).getVisibility() == View.VISIBLE);
		settle();
		return more;
	}

	@Test
	public void categoryOpensMoreWhoseLeafOpensTheProductListAndBackRebuildsMore() {
		MainActivity main = openHome();
		tab(main, 2);
		ListView categories = categoryList(main);
		waitFor(() -> childWith(categories, R.id.category_title) != null);
		assertEquals("水果 蔬菜 粮油 饮品", rows(categories, R.id.category_title, 0));
		// Position getHeaderViewsCount() is the first category row, because the pull list's header
		// takes the positions before it.
		clickRow(categories, categories.getHeaderViewsCount());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(101, intent.getIntExtra("store_id", 0));

		MoreActivity more = openMore(intent);
		assertEquals("水果", ((TextView) more.findViewById(R.id.title_sample_txt)).getText().toString());
		ListView left = (ListView) more.findViewById(R.id.more_first_list);
		ListView right = (ListView) more.findViewById(R.id.more_two_list);
		assertEquals("国产水果* 进口水果", rows(left, R.id.more_first_txt, R.id.more_first_sel));
		assertEquals("苹果 梨 葡萄", rows(right, R.id.more_two_txt, R.id.more_two_sel));
		// Position 1 selects the second entry, since rows shows both left entries with no header
		// before them; the right list then shows only that entry's children.
		clickRow(left, 1);
		assertEquals("国产水果 进口水果*", rows(left, R.id.more_first_txt, R.id.more_first_sel));
		assertEquals("香蕉 橙子", rows(right, R.id.more_two_txt, R.id.more_two_sel));
		settle();
		clickRow(right, 1);
		Intent search = shadowOf(more).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("橙子", search.getStringExtra("KEYWORD"));
		assertEquals(101, search.getIntExtra("store_id", 0));
		// Opening the product list also finishes the two-pane screen, so going back has to rebuild
		// it from an intent.
		assertTrue(more.isFinishing());

		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, search).setup().windowFocusChanged(true).get();
		products.findViewById(R.id.back_activity).performClick();
		// The back arrow starts MoreActivity anew rather than only finishing. The rebuilt screen
		// must show both earlier selections again from that intent alone, as the two final
		// assertions check.
		Intent back = shadowOf(products).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), back.getComponent().getClassName());
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class, back).setup().windowFocusChanged(true).get();
		settle();
		assertEquals("国产水果 进口水果*", rows((ListView) again.findViewById(R.id.more_first_list), R.id.more_first_txt, R.id.more_first_sel));
		assertEquals("香蕉 橙子*", rows((ListView) again.findViewById(R.id.more_two_list), R.id.more_two_txt, R.id.more_two_sel));
	}

	@Test
	public void aRestoredCategoryTabKeepsItsStoreAndRows() {
		saveChosenStore101();
		ActivityController<MainActivity> controller = openMainFromGuidePages();
		tab(controller.get(), 2);
		waitFor(() -> childWith(categoryList(controller.get()), R.id.category_title) != null);
		whileServerUnreachable(() -> { // a reload would now lose the rows
			// recreate goes through the save-and-restore cycle, so the new activity instance has
			// to bring back the rows and the store from saved state.
			MainActivity main = controller.recreate().get();
			settle();
			ListView categories = categoryList(main);
			assertEquals("水果 蔬菜 粮油 饮品", rows(categories, R.id.category_title, 0));
			// Header count plus 2 is the third category row, and the intent it starts carries p_id
			// 3.
			clickRow(categories, categories.getHeaderViewsCount() + 2);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(101, intent.getIntExtra("store_id", 0));
			assertEquals(3, intent.getIntExtra("p_id", 0));
		});
	}
}
