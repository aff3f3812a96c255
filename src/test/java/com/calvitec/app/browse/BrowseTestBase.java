package com.calvitec.app.browse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calvitec.app.R;
import com.calvitec.app.ShopTestBase;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.SplashActivity;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.widget.MainCategory;
import com.calvitec.app.widget.MainHomepage;
import com.calvitec.app.widget.MainRecommand;
import com.calvitec.app.widget.MainShoppingCart;
import com.calvitec.app.widget.MainUser;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen for store 101 (望京店), opened as the guide pages open it, and ways to look at it. */
abstract class BrowseTestBase extends ShopTestBase {

	/** Saves the store as the store pick (view/Region) saves it, then starts the main screen as the guide pages do. */
	static ActivityController<MainActivity> startMain() {
		Utils.setPreferences("REGION_ID", 1);
		Utils.setPreferences("BIOTOPE_ID", 11);
		Utils.setPreferences("STORE_ID", 101);
		Utils.setPreferences("STORE_NAME", "望京店");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("Activity", SplashActivity.Tag);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
	}

	/** The main screen once its home tab has shown the store's page. */
	static MainActivity openHome() {
		MainActivity main = startMain().get();
		View list = page(main, 0).findViewById(R.id.homepage_pull_refresh_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		settle();
		return main;
	}

	/** Lets a frame pass (the looper is paused: layout waits for the next frame). */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Taps tab i of the bottom bar (its row lies over the current-tab marker). */
	static void tab(MainActivity main, int i) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_footer_tab_host)).getChildAt(1)).getChildAt(i).performClick();
		settle();
	}

	/** Page i of the main screen's pager (0 home, 1 recommend, 2 category, 3 cart, 4 me). */
	static View page(MainActivity main, int i) {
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
			if (group.getChildAt(i).findViewById(id) != null) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	/** Runs the job offline (the server's address refused), then drops what is still asking and puts the address back. */
	static void offline(Runnable job) {
		String root = System.getProperty("shop.server");
		System.setProperty("shop.server", "http://127.0.0.1:1");
		try {
			job.run();
		} finally {
			HttpUtil.getClient().cancelAllRequests(true);
			System.setProperty("shop.server", root);
		}
	}
}
