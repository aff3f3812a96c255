/*
 * Drives the cart tab of the main screen in two roles: a logged-in user, whose rows come from the
 * local shop server and are changed through it, and a guest, whose rows live in the app's local
 * ScarRecord store under user id -1. Each test seeds rows first, then starts the main screen,
 * opens the tab and reads the bottom bar after each change. openCart, goods and bar are shared
 * with the checkout tests. The third test makes the server answer with an HTML page and checks
 * that the cart keeps the rows it already showed.
 */
package com.calvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.ui.LoginActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.widget.MainShoppingCart;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cart tab (MainActivity's page 3) as a user and as a guest. */
public class CartTabTest extends CartOrdersTestBase {

	/** Opens the cart tab by its footer button. */
	static MainShoppingCart openCart(MainActivity main) {
		// Clicking the footer tab switches the pager. waitFor with an always-true condition only
		// runs the main looper once, so the page's views are built before they are searched.
		footerTab(main, 3).performClick();
		waitFor(() -> true);
		// The cart widget is reached through its inner shoppingcart view: two getParent steps up
		// from the first match is the MainShoppingCart that holds it, and the cast fails if that
		// nesting changes.
		return (MainShoppingCart) find(main.findViewById(R.id.main_viewpager), R.id.shoppingcart).get(0).getParent().getParent();
	}

	/** The goods rows the list shows now. */
	static List<View> goods(MainShoppingCart cart, int id) {
		// Runs pending looper work first, so rows added by a reply just handled are in the list
		// before the search. The id picks which view of each row is returned, giving one view per
		// shown row.
		waitFor(() -> true);
		return find(cart.findViewById(R.id.shoppingcart_pull_refresh_expandable_list), id);
	}

	/**
	 * Joins the total, freight and checkout-button texts with single spaces, so one string
	 * assertion covers the whole bottom bar.
	 */
	static String bar(MainShoppingCart cart) {
		return text(cart, R.id.shoppingcart_all_amount) + " " + text(cart, R.id.shoppingcart_all_freight) + " " + text(cart, R.id.shoppingcart_balance);
	}

	@Test
	public void userCartSyncsFromTheServerAndChangesThroughIt() throws Exception {
		logInSeededUser();
		// Two server rows: goods 201 at quantity 2 and goods 204 at quantity 1. The totals
		// asserted below imply prices of 12.5 and 7.5, since 2 × 12.5 + 7.5 = 32.5.
		serverCart(201, 2011, 2);
		serverCart(204, 2041, 1);
		MainActivity main = startMainWithStore101();
		MainShoppingCart cart = openCart(main);
		waitFor(() -> goods(cart, R.id.item_shoppingcart_item_txt).size() == 2);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.shoppingcart).getVisibility());
		assertEquals("总计：￥32.5 运费：￥5 结算(2)", bar(cart));

		// Deselecting all is asserted without a wait. With nothing selected, the bar shows a zero
		// total, no freight and a count of 0.
		click(cart.findViewById(R.id.shoppingcart_all_select));
		assertEquals("总计：￥0 免运费 结算(0)", bar(cart));
		// Selecting all again is only asserted after waiting for the count to return to 2.
		click(cart.findViewById(R.id.shoppingcart_all_select));
		waitFor(() -> bar(cart).endsWith("结算(2)"));
		assertEquals("总计：￥32.5 运费：￥5 结算(2)", bar(cart));

		// Plus on the first row raises goods 201 to 3 on the server. The bar then reads 3 × 12.5 +
		// 7.5 = 45, and the freight part switches to free.
		click(goods(cart, R.id.item_shoppingcart_item_plus).get(0));
		waitFor(() -> serverQuantity(201) == 3 && bar(cart).startsWith("总计：￥45"));
		assertEquals("总计：￥45 免运费 结算(2)", bar(cart));

		// Deselecting the second row leaves only the 37.5 of goods 201 selected, and at that total
		// a freight of 5 shows again.
		click(goods(cart, R.id.item_shoppingcart_item_select).get(1));
		waitFor(() -> bar(cart).endsWith("结算(1)"));
		assertEquals("总计：￥37.5 运费：￥5 结算(1)", bar(cart));

		// A typed quantity is sent to the server too. 2 × 12.5 = 25, and the trailing space in the
		// check keeps 25 from matching a longer number.
		type(goods(cart, R.id.item_shoppingcart_item_num).get(0), "2");
		waitFor(() -> serverQuantity(201) == 2 && bar(cart).startsWith("总计：￥25 "));

		// Deleting the second row removes goods 204 from the server cart, so serverQuantity
		// reports 0 for it.
		click(goods(cart, R.id.item_shoppingcart_item_delete).get(1));
		waitFor(() -> goods(cart, R.id.item_shoppingcart_item_txt).size() == 1);
		assertEquals(0, serverQuantity(204));

		// A row added on the server after the tab is open only shows after a pull-down refresh (dy
		// 300 drags from the top).
		serverCart(205, 2051, 1);
		pull((PullToRefreshBase<?>) cart.findViewById(R.id.shoppingcart_pull_refresh_expandable_list), 300);
		waitFor(() -> goods(cart, R.id.item_shoppingcart_item_txt).size() == 2);
		assertEquals("新奇士橙", ((TextView) goods(cart, R.id.item_shoppingcart_item_txt).get(1)).getText().toString());
		screenshot(main, "cart-user");
	}

	@Test
	public void guestCartChangesLocallyAndSendsCheckoutToLogin() throws Exception {
		// A guest row written before the main screen starts, so the tab loads it from the local
		// store. User id -1 is the id the store is read with below.
		GetScarGoods apple = new GetScarGoods();
		apple.setUser_id(-1);
		apple.setStore_id(101);
		apple.setStore_name("望京店");
		apple.setGoods_id(201);
		apple.setGoods_name("红富士苹果");
		apple.setSpec_id(2011);
		apple.setPrice("12.5");
		apple.setQuantity(1);
		apple.setSelected(true);
		new ScarRecord(RuntimeEnvironment.getApplication()).addScar(apple);
		MainActivity main = startMainWithStore101();
		MainShoppingCart cart = openCart(main);
		assertEquals("总计：￥12.5 免运费 结算(1)", bar(cart));

		// Guest changes stay local and are asserted without waiting. Minus at quantity 1 is
		// refused with a toast.
		click(goods(cart, R.id.item_shoppingcart_item_minus).get(0));
		assertEquals("商品不能小于1", ShadowToast.getTextOfLatestToast());
		// Plus makes the quantity 2, so the total is 2 × 12.5 = 25 while the count stays at one
		// row.
		click(goods(cart, R.id.item_shoppingcart_item_plus).get(0));
		assertEquals("总计：￥25 免运费 结算(1)", bar(cart));
		// 200 is over the cap of 199, so it is refused and the stored quantity stays 2.
		type(goods(cart, R.id.item_shoppingcart_item_num).get(0), "200");
		assertEquals("商品不能大于199", ShadowToast.getTextOfLatestToast());
		assertEquals(2, new ScarRecord(main).getUserScanAll(-1).get(0).getStore_goods().get(0).getQuantity());

		// Checking out as a guest shows a login request toast and starts LoginActivity instead of
		// the order screen.
		click(cart.findViewById(R.id.shoppingcart_balance));
		assertEquals("请先登录后进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Deleting the only row shows the empty view and empties the local store. The empty view's
		// button sends the pager back to page 0.
		click(goods(cart, R.id.item_shoppingcart_item_delete).get(0));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.shoppingcart_empty).getVisibility());
		assertTrue(new ScarRecord(main).getUserScanAll(-1).isEmpty());
		click(cart.findViewById(R.id.shoppingcart_empty_btn));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
	}

	@Test
	public void unreadableCartReplyIsToldNotThrown() throws Exception {
		logInSeededUser();
		// The first load comes from the real server and gives one row. Only the refresh below
		// meets the HTML reply.
		serverCart(201, 2011, 1);
		MainActivity main = startMainWithStore101();
		MainShoppingCart cart = openCart(main);
		waitFor(() -> goods(cart, R.id.item_shoppingcart_item_txt).size() == 1);

		// Resetting the toast record makes shownToastCount start from 0, so the wait below ends on
		// the toast this refresh causes.
		ShadowToast.reset();
		// Every request gets an HTML maintenance page with status 200, so the refresh's reply
		// cannot be parsed. The app shows its parse-fail string and keeps its one row.
		whileServerAnswers("<html><body>维护中</body></html>", () -> {
			pull((PullToRefreshBase<?>) cart.findViewById(R.id.shoppingcart_pull_refresh_expandable_list), 300);
			waitFor(() -> ShadowToast.shownToastCount() > 0);
		});
		assertEquals(main.getString(R.string.network_data_parse_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(1, goods(cart, R.id.item_shoppingcart_item_txt).size());
	}
}
