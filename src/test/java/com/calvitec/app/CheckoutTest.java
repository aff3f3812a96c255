/*
 * Takes selected cart rows through the order screen to the result screen. Each step builds a child
 * activity from the intent the previous screen started, taps in it, then hands its result back
 * with receiveResult, so the order screen sees what it would after a real return. The first test
 * sets address, delivery time, payment, invoice and coupon, then checks the order the server
 * stored and the cart left behind. The second test checks that an unreadable submit reply keeps
 * the order screen open, and that online payment ends with the order still unpaid.
 */
package com.calvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvitec.app.ui.ClaimInvoiceActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.MyAddressActivity;
import com.calvitec.app.ui.PaymentMethodActivity;
import com.calvitec.app.ui.SubmitOrdersActivity;
import com.calvitec.app.ui.SubmitOrdersResultActivity;
import com.calvitec.app.widget.MainShoppingCart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shop.server.Store;

/** Checkout from the cart tab to the result screen, and paying there through the payment stand-in. */
public class CheckoutTest extends CartOrdersTestBase {

	/** Taps 结算 on the cart tab and opens the order screen it starts. */
	private static SubmitOrdersActivity checkout(MainActivity main, MainShoppingCart cart) {
		// The click only queues the next activity's intent. peek waits for it without taking it,
		// and get then takes it.
		click(cart.findViewById(R.id.shoppingcart_balance));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SubmitOrdersActivity.class.getName(), next.getComponent().getClassName());
		// The order screen is built from that exact intent, so it receives whatever the cart tab
		// put in it.
		return Robolectric.buildActivity(SubmitOrdersActivity.class, next).setup().get();
	}

	private static SubmitOrdersResultActivity submit(SubmitOrdersActivity order) {
		// Works like checkout: it waits for the queued intent, then builds the result screen from
		// it.
		click(order.findViewById(R.id.btn_submit));
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SubmitOrdersResultActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
	}

	/** Taps a row of a list the way the list's item click runs. */
	private static void tapRow(ListView list, int position) {
		// A ListView only has children after layout, so the looper runs until the row exists. The
		// position is passed as both position and id.
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		// Runs what the item click posted before the caller reads its effect.
		waitFor(() -> true);
	}

	private static PopupWindow openDeliveryTimes(SubmitOrdersActivity order) {
		// Tapping the time row shows a popup. latestPopup returns the last popup shown in the app,
		// so it is read right after the click.
		click(order.findViewById(R.id.ll_time));
		PopupWindow times = latestPopup();
		assertTrue(times.isShowing());
		return times;
	}

	@Test
	public void selectedRowsBecomeAnOrderWithTheChosenAddressTimePaymentInvoiceAndCoupon() throws Exception {
		Store.User user = server.store().users.get(0);
		// The server's threads read the same store, so a second address for the seeded user is
		// added under its lock. It becomes row 1 of the address list.
		synchronized (server.store()) {
			server.store().addAddress(user, "李四", "13900000002", "1", "北京市朝阳区望京", "望京东路8号");
		}
		logInSeededUser();
		serverCart(201, 2011, 3);
		serverCart(204, 2041, 1);
		MainActivity main = startMainWithStore101();
		MainShoppingCart cart = CartTabTest.openCart(main);
		waitFor(() -> CartTabTest.goods(cart, R.id.item_shoppingcart_item_txt).size() == 2);
		// Deselecting goods 204 leaves goods 201 at quantity 3. The order screen therefore shows 3
		// × 12.5 = 37.5 and one goods row.
		click(CartTabTest.goods(cart, R.id.item_shoppingcart_item_select).get(1));
		waitFor(() -> CartTabTest.bar(cart).endsWith("结算(1)"));

		SubmitOrdersActivity order = checkout(main, cart);
		assertEquals("张三", text(order, R.id.tv_name));
		assertEquals("¥37.5", text(order, R.id.tv_amount));
		assertEquals(1, ((ListView) order.findViewById(R.id.goodslist)).getAdapter().getCount());

		click(order.findViewById(R.id.tv_addr));
		// The address list is built from the intent the order screen sent. Tapping row 1 finishes
		// it with a result, and that result is handed back as the pick.
		Intent pickAddress = shadowOf(order).getNextStartedActivity();
		MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, pickAddress).setup().get();
		tapRow((ListView) addresses.findViewById(R.id.my_addrs), 1);
		shadowOf(order).receiveResult(pickAddress, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("李四", text(order, R.id.tv_name));

		PopupWindow times = openDeliveryTimes(order);
		ListView days = (ListView) times.getContentView().findViewById(R.id.deliver_date_first_list);
		ListView slots = (ListView) times.getContentView().findViewById(R.id.deliver_date_two_list);
		// Tapping slot 0 on the default day writes the day and that slot's text into the time
		// field, separated by a space.
		tapRow(slots, 0);
		assertTrue(text(order, R.id.tv_date).endsWith(" " + text(slots.getChildAt(0), R.id.deliver_date_two_txt)));
		// Reopening the popup shows the tick on slot 0, the slot picked before. The wait lets its
		// rows be laid out first.
		openDeliveryTimes(order);
		waitFor(() -> true);
		assertEquals(View.VISIBLE, slots.getChildAt(0).findViewById(R.id.deliver_date_two_sel).getVisibility());
		// Then day 1 and slot 1 are picked. The resulting text is kept to compare with the
		// delivery_time the server stores.
		tapRow(days, 1);
		tapRow(slots, 1);
		String deliveryTime = text(order, R.id.tv_date);
		assertTrue(deliveryTime.endsWith(" " + text(slots.getChildAt(1), R.id.deliver_date_two_txt)));

		click(order.findViewById(R.id.ll_paytype));
		Intent pickPayment = shadowOf(order).getNextStartedActivity();
		PaymentMethodActivity payments = Robolectric.buildActivity(PaymentMethodActivity.class, pickPayment).setup().get();
		// The offline option finishes the payment screen with a result, which sets the
		// cash-on-delivery label on the order.
		click(payments.findViewById(R.id.ll_offline));
		shadowOf(order).receiveResult(pickPayment, shadowOf(payments).getResultCode(), shadowOf(payments).getResultIntent());
		assertEquals("货到付款", text(order, R.id.tv_paytype));

		click(order.findViewById(R.id.ll_getdebit));
		Intent fillInvoice = shadowOf(order).getNextStartedActivity();
		ClaimInvoiceActivity invoice = Robolectric.buildActivity(ClaimInvoiceActivity.class, fillInvoice).setup().get();
		// Picks the company invoice type, types the name and confirms with the title's right text.
		// The result carries the name back as the invoice head.
		click(invoice.findViewById(R.id.ll_company));
		type(invoice.findViewById(R.id.et_company_name), "望京科技有限公司");
		click(invoice.findViewById(R.id.title_right_text));
		shadowOf(order).receiveResult(fillInvoice, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
		assertEquals("望京科技有限公司", text(order, R.id.tv_billhead));

		type(order.findViewById(R.id.et_coupon), "ABC123");
		// The coupon is checked through the server, so the wait is on the shown amount dropping
		// from 37.5 to 27.5 once the reply is handled.
		click(order.findViewById(R.id.btn_captcha));
		waitFor(() -> text(order, R.id.tv_amount).equals("¥27.5"));
		screenshot(order, "checkout");

		SubmitOrdersResultActivity result = submit(order);
		assertEquals("支付方式：货到付款", text(result, R.id.tv_paytype));
		// Cash on delivery needs no payment step, so the result screen hides its pay button.
		assertEquals(View.GONE, result.findViewById(R.id.pay).getVisibility());
		Store.Order placed = lastOrder();
		assertEquals("订单号：" + placed.info.get("order_sn"), text(result, R.id.orderno));
		// Status 10 is what this offline order is stored with. The stored amount 32.50 matches the
		// discounted 27.5 plus the freight of 5 the bar showed at a 37.5 total.
		assertEquals("10", placed.info.get("status"));
		assertEquals("32.50", placed.info.get("order_amount"));
		assertEquals("李四", placed.addr.get("consignee"));
		assertEquals(deliveryTime, placed.info.get("delivery_time"));

		// After the order the cart reloads, and only the deselected goods 204 row is left.
		waitFor(() -> CartTabTest.goods(cart, R.id.item_shoppingcart_item_txt).size() == 1);
		assertEquals("进口香蕉", text(cart, R.id.item_shoppingcart_item_txt));
	}

	@Test
	public void onlinePaymentThroughTheStandInLeavesTheOrderUnpaid() throws Exception {
		logInSeededUser();
		serverCart(201, 2011, 1);
		MainActivity main = startMainWithStore101();
		MainShoppingCart cart = CartTabTest.openCart(main);
		waitFor(() -> CartTabTest.goods(cart, R.id.item_shoppingcart_item_txt).size() == 1);
		// The payment choice is left at its default, so this order is paid online.
		SubmitOrdersActivity order = checkout(main, cart);
		// a reply that cannot be read (a maintenance page) is told, and the order screen stays
		whileServerAnswers("<html><body>维护中</body></html>", () -> {
			// Inside the swap every reply is the HTML page. The submit's reply fails to parse and
			// is shown as the parse-fail toast.
			click(order.findViewById(R.id.btn_submit));
			waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The order screen must still be open so that a second submit, this time against the real
		// server, can succeed.
		assertFalse(order.isFinishing());
		SubmitOrdersResultActivity result = submit(order);
		assertEquals("支付方式：支付宝支付", text(result, R.id.tv_paytype));

		// Paying disables the pay button until the attempt ends. The attempt does not complete, so
		// the button stays shown and the server keeps status 11 for the unpaid online order.
		click(result.findViewById(R.id.pay));
		waitFor(() -> result.findViewById(R.id.pay).isEnabled());
		assertEquals("支付未完成，订单仍为待付款", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, result.findViewById(R.id.pay).getVisibility());
		assertEquals("11", lastOrder().info.get("status"));
	}
}
