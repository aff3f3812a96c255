/*
 * Runs each test class against a local shop server, started once per class on a free port. The
 * app's HTTP client is aimed at that server through the shop.server system property, and its
 * thread pool is wrapped to count requests in flight. Tests run on Robolectric's main looper, so
 * replies arriving on pool threads are only handled when waitFor or idle run that looper, and
 * nearly every helper ends by doing so. Other helpers seed state, start the app through its guide
 * pages, swap the server address for a refusing or fixed-page one, and drive or read views.
 */
package com.calvitec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.SplashActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shop.server.ShopServer;
import shop.server.Store;

/**
 * Starts the shop server replacement on 127.0.0.1 with a free port for each test class and points
 * HttpUtil's setting (system property shop.server) at it. Also what the test classes share: the app's
 * start, the seeded user, server cart rows, the server made unreachable, and ways to drive and read views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	/**
	 * Shared by all tests of a class. Changes one test makes to its store stay for the next tests
	 * unless undone.
	 */
	protected static ShopServer server;

	/**
	 * Static and only ever incremented, so each server cart row added through serverCart gets a
	 * new rec id.
	 */
	private static int nextServerCartRec = 900;

	/** HTTP requests the app has sent whose replies are not yet posted to the main looper. */
	private static final AtomicInteger unanswered = new AtomicInteger();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and root() gives the address the app must
		// use.
		server = ShopServer.start("127.0.0.1", 0);
		System.setProperty("shop.server", server.root());
		// the app's HTTP pool (cached threads, as the client's own), counting each request until it has run
		HttpUtil.getClient().setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public void execute(Runnable request) {
				// The request is counted before it is handed to a thread, so a wait that starts
				// right after the app sends never sees zero too early.
				unanswered.incrementAndGet();
				super.execute(request);
			}

			@Override
			protected void afterExecute(Runnable request, Throwable thrown) {
				// afterExecute runs on the pool thread after the request's work, whether it failed
				// or not, so the count always comes back down.
				unanswered.decrementAndGet();
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Clears the property so no later class sees this class's server address.
		System.clearProperty("shop.server");
	}

	@Before
	public void clearPreferences() {
		// Logs out before every test, so no test starts with a user that an earlier test logged
		// in.
		com.calvitec.app.utils.CommonPreference.getInstance().logout();
	}

	/** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Example: a condition that holds after three polls runs the looper three times with about
		// 20 ms of sleep between them. After 10 s without success, the method fails with an
		// AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Replies from pool threads are posted to the main looper, so the looper must run here
			// or the condition would never change.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs the looper once more after the condition holds, so work posted by the same reply is
		// done too. waitFor(() -> true) relies on this step alone.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until every HTTP request sent so far has been answered and its reply handled. */
	protected static void waitForReplies() {
		waitFor(() -> unanswered.get() == 0);
	}

	/** Runs what the main looper has due now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on by millis, running what falls due meanwhile. */
	protected static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws the activity's window or a popup's view (needs native graphics) and saves it as target/screenshots/NAME.png. */
	protected static void screenshot(Activity activity, String name) throws Exception {
		screenshot(activity.getWindow().getDecorView(), name);
	}

	protected static void screenshot(View root, String name) throws Exception {
		// createBitmap refuses a zero size, so a view that has not been laid out still gets a 1 ×
		// 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		// The folder may already exist, so the result of mkdirs is not checked.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Store 101 (望京店) as the store pick (view/Region) saves it once chosen. */
	protected static void saveChosenStore101() {
		// These are the preference keys the store pick saves. With them set, the main screen does
		// not ask for a store.
		Utils.setPreferences("REGION_ID", 1);
		Utils.setPreferences("BIOTOPE_ID", 11);
		Utils.setPreferences("STORE_ID", 101);
		Utils.setPreferences("STORE_NAME", "望京店");
	}

	/**
	 * The guide pages turned to their last page, whose enter button opens the main screen, which then
	 * gets the window focus. Without a store chosen before, the main screen asks for one.
	 */
	protected static ActivityController<MainActivity> openMainFromGuidePages() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pages = ((PullToRefreshViewPager) splash.findViewById(R.id.splash_pull_to_refresh_viewpager)).getRefreshableView();
		// The ViewPager only holds the pages it has built as children, so after jumping to the
		// last page the visible enter view is searched among them.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View enter = pages.getChildAt(i).findViewById(R.id.splash_txt);
			if (enter.getVisibility() == View.VISIBLE) {
				enter.performClick();
			}
		}
		// The main screen is built from the intent the enter button started, and it is given
		// window focus as it would get on a device.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().windowFocusChanged(true);
	}

	/** The main screen as the guide's last page opens it, with store 101 chosen before. */
	protected static MainActivity startMainWithStore101() {
		saveChosenStore101();
		return openMainFromGuidePages().get();
	}

	/** The footer tab i: 0 home, 1 recommend, 2 category, 3 cart, 4 me (the app gives it the id of its selected-image resource). */
	protected static View footerTab(MainActivity main, int i) {
		// Each tab view's id is the resource id of its selected image, so the tab is found by
		// reading the array entry. The array is recycled once the id is read.
		TypedArray ids = main.getResources().obtainTypedArray(R.array.main_tab_img_sel);
		View tab = main.findViewById(ids.getResourceId(i, 0));
		ids.recycle();
		return tab;
	}

	/** The seeded user 13800000000 (id 1), stored as LoginActivity stores it. */
	protected static void logInSeededUser() {
		// Only the preferences are set; no login request is sent.
		CommonPreference.getInstance().setUserid("1");
		CommonPreference.getInstance().setUserName("13800000000");
	}

	/** Puts a row into user 1's cart on the server, in store 101. */
	protected static void serverCart(int goodsId, int specId, int quantity) {
		Store.CartRow r = new Store.CartRow();
		// Each row gets a new rec id, counting up from 900.
		r.rec_id = nextServerCartRec++;
		r.user_id = 1;
		r.store_id = 101;
		r.goods_id = goodsId;
		r.spec_id = specId;
		r.quantity = quantity;
		// The server's handler threads use the same store, so rows are added under its lock.
		synchronized (server.store()) {
			server.store().cart.add(r);
		}
	}

	/** A port on 127.0.0.1 that nothing listens on (taken from the system, then let go). */
	protected static int unusedLocalPort() {
		// The socket is closed on return, so nothing listens on the port that is handed back.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs the job with the server's address refused, then drops what is still asking and puts the address back. */
	protected static void whileServerUnreachable(Runnable job) {
		String root = System.getProperty("shop.server");
		// Requests sent inside job go to a port with nothing listening, so they fail to connect.
		System.setProperty("shop.server", "http://127.0.0.1:" + unusedLocalPort());
		try {
			job.run();
		} finally {
			// Requests still pending are cancelled before the real address is put back, so none of
			// them reaches the real server.
			HttpUtil.getClient().cancelAllRequests(true);
			System.setProperty("shop.server", root);
		}
	}

	/** Runs the job with the server's address answering every request with this page (HTTP 200), then puts the address back. */
	protected static void whileServerAnswers(String page, Runnable job) throws IOException {
		// A second server on its own free port that answers every path with the same page and
		// status 200.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		String root = System.getProperty("shop.server");
		System.setProperty("shop.server", "http://127.0.0.1:" + other.getAddress().getPort());
		try {
			job.run();
		} finally {
			// The address is put back first, and only then is the fixed-page server stopped.
			System.setProperty("shop.server", root);
			other.stop(0);
		}
	}

	/** The popup window shown last. */
	protected static PopupWindow latestPopup() {
		// Robolectric records popups shown in the application. The latest one is returned even
		// after it is dismissed, which is why callers check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static void waitForStorePopup() {
		waitFor(() -> latestPopup() != null && latestPopup().isShowing());
	}

	/** Taps a row of the store column in the store popup: 0 望京 header, 1 望京店, 2 望京西园店, 3 酒仙桥 header, 4 酒仙桥店. */
	protected static void pickStore(int position) {
		ListView stores = latestPopup().getContentView().findViewById(R.id.region_list23);
		// No row view is passed, only the position, which follows the row order given above.
		stores.performItemClick(null, position, position);
		idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Types into the field and lets the app handle the change. */
	protected static void type(View field, String text) {
		((TextView) field).setText(text);
		// setText fires the field's text watchers at once, and running the looper then handles
		// whatever they posted.
		waitFor(() -> true);
	}

	protected static void type(Activity screen, int fieldId, String text) {
		type(screen.findViewById(fieldId), text);
	}

	/**
	 * A finger pulling the view down (dy > 0) from its top or up (dy < 0) from its bottom, then let go;
	 * then waits until the refresh it starts has ended (the library animates by the wall clock, so the
	 * looper's clock is moved on while waiting).
	 */
	protected static void pull(PullToRefreshBase<?> view, int dy) {
		// Runs the looper first so the view's width and height are set before they are used.
		waitFor(() -> true);
		long t = SystemClock.uptimeMillis();
		// The pull starts 10 px inside the edge it starts from: the top for dy > 0, the bottom
		// otherwise.
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart, each adding a tenth of dy. Example: dy 300 from y 10 gives 40, 70
		// and so on up to 310.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		// The release must have started a refresh, so a pull that starts none fails here instead
		// of waiting.
		assertTrue(view.isRefreshing());
		waitFor(() -> {
			// Moves the looper clock on by 20 ms each poll, so the library's timed animation and
			// reset can finish.
			idle(20);
			return !view.isRefreshing();
		});
	}
}
