/*
 * Drives the app from the splash guide to the main screen. It counts the guide pages, jumps to the
 * last one and taps its enter button. It then starts MainActivity with the intent the splash fired
 * and checks that the store choice popup appears, taking screenshots along the way.
 */
package com.calvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.SplashActivity;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The app's start as a user sees it; also the README's start command (screenshots in target/screenshots). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ShopTestBase {

	@Test
	public void guidePagesOpenMainScreenWhichAsksForAStore() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		screenshot(splash, "1-guide");
		ViewPager pager = ((PullToRefreshViewPager) splash.findViewById(R.id.splash_pull_to_refresh_viewpager)).getRefreshableView();
		int pages = splash.getResources().obtainTypedArray(R.array.splash_page_img).length();
		// The pager must hold exactly one page per entry of splash_page_img.
		assertEquals(pages, pager.getAdapter().getCount());

		// No animation, so the last page is current at once, before the pager's children are
		// searched.
		pager.setCurrentItem(pages - 1, false);
		View enter = null;
		// Keeps the last child whose enter text is visible; if none shows, enter stays null and
		// the click below fails the test.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.splash_txt);
			if (button.getVisibility() == View.VISIBLE) {
				enter = button;
			}
		}
		screenshot(splash, "2-guide-last");
		enter.performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Built with the captured intent so MainActivity sees what the splash sent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.main_title_group)).getChildCount());
		assertEquals(5, ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount());
		// The popup appears after setup returns, so the test polls for it instead of reading it at
		// once.
		waitFor(() -> latestPopup() != null);
		PopupWindow stores = latestPopup();
		assertTrue(stores.isShowing());
		assertNotNull(stores.getContentView().findViewById(R.id.region_list1));
		screenshot(main, "3-main");
		screenshot(stores.getContentView().getRootView(), "4-store-choice");
	}
}
