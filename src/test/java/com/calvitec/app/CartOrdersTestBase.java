package com.calvitec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.SplashActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shop.server.ShopServer;
import shop.server.Store;

/** What the cart and order tests share: the app's start, the seeded user, server cart rows and views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CartOrdersTestBase extends ShopTestBase {

	private static int nextRec = 900;

	/** Each test starts with user 1's server cart empty (the server lives as long as the test class). */
	@Before
	public void emptyServerCart() {
		synchronized (server.store()) {
			server.store().cart.removeIf(r -> r.user_id == 1);
		}
	}

	/** The main screen as the guide's last page opens it, with store 101 chosen before. */
	protected static MainActivity startMain() {
		Utils.setPreferences("REGION_ID", 1);
		Utils.setPreferences("BIOTOPE_ID", 11);
		Utils.setPreferences("STORE_ID", 101);
		Utils.setPreferences("STORE_NAME", "望京店");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = ((PullToRefreshViewPager) splash.findViewById(R.id.splash_pull_to_refresh_viewpager)).getRefreshableView();
		for (View enter : find(pager, R.id.splash_txt)) {
			if (enter.getVisibility() == View.VISIBLE) {
				enter.performClick();
			}
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
	}

	/** The seeded user 13800000000 (id 1), stored as LoginActivity stores it. */
	protected static void login() {
		CommonPreference.getInstance().setUserid("1");
		CommonPreference.getInstance().setUserName("13800000000");
	}

	/** Puts a row into user 1's cart on the server, in store 101. */
	protected static void serverCart(int goodsId, int specId, int quantity) {
		Store.CartRow r = new Store.CartRow();
		r.rec_id = nextRec++;
		r.user_id = 1;
		r.store_id = 101;
		r.goods_id = goodsId;
		r.spec_id = specId;
		r.quantity = quantity;
		synchronized (server.store()) {
			server.store().cart.add(r);
		}
	}

	/** Quantity of goodsId in user 1's cart on the server, 0 if absent. */
	protected static int serverQuantity(int goodsId) {
		synchronized (server.store()) {
			for (Store.CartRow r : server.store().cart) {
				if (r.user_id == 1 && r.goods_id == goodsId) {
					return r.quantity;
				}
			}
		}
		return 0;
	}

	/** Places an order of one goods 201 for user 1 through the server's own API (cart/add, order/submit). */
	protected static int placeOrder(String paymentMethod) throws IOException {
		post("app=cart&act=add", "{\"cart\":[{\"goods_id\":201,\"spec_id\":2011,\"quantity\":1,\"store_id\":101}]}");
		String rec = "";
		synchronized (server.store()) {
			for (Store.CartRow r : server.store().cart) {
				if (r.user_id == 1) {
					rec = String.valueOf(r.rec_id);
				}
			}
		}
		post("app=order&act=submit", "{\"addr_id\":\"1\",\"payment_method\":\"" + paymentMethod + "\",\"rec_ids\":[\"" + rec + "\"]}");
		return lastOrder().id();
	}

	protected static Store.Order lastOrder() {
		synchronized (server.store()) {
			return server.store().orders.get(server.store().orders.size() - 1);
		}
	}

	private static void post(String query, String json) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?" + query + "&atom=" + ShopServer.atom(1)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!reply.contains("\"code\":0")) {
			throw new IOException(reply);
		}
	}

	/** Taps the view and lets the app handle the tap (the cart's rows hand taps on through a Handler). */
	protected static void click(View v) {
		v.performClick();
		waitFor(() -> true);
	}

	/** Types into the field and lets the app handle the change. */
	protected static void type(View field, String text) {
		((TextView) field).setText(text);
		waitFor(() -> true);
	}

	/** Every view with this id under root, in layout order. */
	protected static List<View> find(View root, int id) {
		List<View> out = new ArrayList<>();
		if (root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Drags the list by dy pixels (down if positive) and lets go, as a finger pulls it, then waits
	 * until the refresh it starts has ended (the library animates by the wall clock, so the looper's
	 * clock is moved on while waiting).
	 */
	protected static void pull(PullToRefreshBase<?> v, int dy) {
		waitFor(() -> true);
		long t = SystemClock.uptimeMillis();
		int x = v.getWidth() / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		assertTrue(v.isRefreshing());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return !v.isRefreshing();
		});
	}
}
