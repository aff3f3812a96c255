/*
 * Shared helpers for the browse tests: openHome starts the main screen and waits until its home
 * page's pull list is visible, and the other helpers find pages and rows in it or let queued work
 * run. page and childWith search only direct children, so they see just what is attached at that
 * moment. tab and openHome end with settle so that the next lookup sees laid-out views.
 */
package com.calvitec.app.browse;

import android.view.View;
import android.view.ViewGroup;

import com.calvitec.app.R;
import com.calvitec.app.ShopTestBase;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.widget.MainCategory;
import com.calvitec.app.widget.MainHomepage;
import com.calvitec.app.widget.MainRecommand;
import com.calvitec.app.widget.MainShoppingCart;
import com.calvitec.app.widget.MainUser;

/** The main screen for store 101 (望京店), opened as the guide pages open it, and ways to look at it. */
abstract class BrowseTestBase extends ShopTestBase {

	/** The main screen once its home tab has shown the store's page. */
	static MainActivity openHome() {
		MainActivity main = startMainWithStore101();
		// The list view is looked up once, before the wait, so the lambda polls the visibility of
		// that same view object.
		View list = page(main, 0).findViewById(R.id.homepage_pull_refresh_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		settle();
		return main;
	}

	/** Lets a frame pass (the looper is paused: layout waits for the next frame). */
	static void settle() {
		idle(50);
	}

	/** Taps tab i of the bottom bar. */
	static void tab(MainActivity main, int i) {
		footerTab(main, i).performClick();
		settle();
	}

	/** Page i of the main screen's pager (0 home, 1 recommend, 2 category, 3 cart, 4 me). */
	static View page(MainActivity main, int i) {
		// i indexes this array, so a value outside 0 to 4 throws ArrayIndexOutOfBoundsException
		// before the pager is searched. Pages are matched by class, not by child position, so the
		// pager's child order does not matter.
		Class<?> type = new Class<?>[] { MainHomepage.class, MainRecommand.class, MainCategory.class, MainShoppingCart.class, MainUser.class }[i];
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.main_viewpager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			if (type.isInstance(pager.getChildAt(k))) {
				return pager.getChildAt(k);
			}
		}
		throw new AssertionError("no page " + i);
	}

	/** The first child that holds a view with this id, or null. */
	static View childWith(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// findViewById also matches the child itself, so a child that carries the id directly
			// counts as holding it.
			if (group.getChildAt(i).findViewById(id) != null) {
				return group.getChildAt(i);
			}
		}
		return null;
	}
}
