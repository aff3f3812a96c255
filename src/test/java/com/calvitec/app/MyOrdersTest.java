/*
 * Places eight orders for the seeded user on the server, then walks the order list opened from the
 * me tab. It covers paging by pulls, a failed page load, refreshing back to the first page, paying
 * an unpaid order, and opening an order's detail. It then comments on the order's goods until the
 * comment appears on the goods' comment list. Each screen is built from the intent the previous
 * one started, and results travel back by receiveResult.
 */
package com.calvitec.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvitec.app.ui.CommentListActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.MyOrdersActivity;
import com.calvitec.app.ui.OrdersListActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.ui.SubmitCommentActivity;
import com.calvitec.app.ui.SubmitOrdersResultActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** My orders from the "me" tab: pages, the order detail, paying an unpaid order, commenting on received goods. */
public class MyOrdersTest extends CartOrdersTestBase {

	/** Orders the list holds (the pull-to-refresh list adds a header and a footer of its own). */
	private static int orders(ListView list) {
		// The pull-to-refresh list's own header and footer are counted by the adapter too.
		// Example: 5 orders show as an adapter count of 7, and this returns 5.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Order rows the list shows now. */
	private static List<View> orderRows(ListView list) {
		// Rows are found by their order-number view; callers climb two parents from it to reach
		// the whole row.
		waitFor(() -> true);
		return find(list, R.id.orderno);
	}

	@Test
	public void ordersPageOpenDetailPayAndCommentOnReceivedGoods() throws Exception {
		logInSeededUser();
		// Eight orders in all: six plain ones, one placed with "1" and left unpaid, and one whose
		// status the server sets to 40. The list shows the newest first, so the received order is
		// row 0 and the unpaid one row 1.
		for (int i = 0; i < 6; i++) {
			placeOrder("2");
		}
		int unpaid = placeOrder("1");
		int received = placeOrder("2");
		server.setOrderStatus(received, "40");

		MainActivity main = startMainWithStore101();
		click(footerTab(main, 4));
		click(main.findViewById(R.id.item_myorder));
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		PullToRefreshListView pullList = (PullToRefreshListView) orders.findViewById(R.id.list);
		ListView list = pullList.getRefreshableView();
		// The first page holds 5 of the 8 orders.
		waitFor(() -> orders(list) == 5);
		// Scrolls to the last order, so a pull up (negative dy) starts at the list's bottom and
		// asks for the next page.
		list.setSelection(list.getHeaderViewsCount() + 4);
		// a page that fails to load is asked for again by the next pull
		whileServerUnreachable(() -> pull(pullList, -300));
		// The failed load leaves the list at 5 orders. The next pull loads the remaining 3, giving
		// 8.
		assertEquals(5, orders(list));
		pull(pullList, -300);
		waitFor(() -> orders(list) == 8);
		// Back at the top, a pull down refreshes, and the list drops to the first page of 5 again.
		list.setSelection(list.getHeaderViewsCount());
		pull(pullList, 300);
		waitFor(() -> orders(list) == 5);

		View receivedRow = (View) orderRows(list).get(0).getParent().getParent();
		View unpaidRow = (View) orderRows(list).get(1).getParent().getParent();
		assertEquals("交易完成", text(receivedRow, R.id.orderstate));
		assertEquals("待付款", text(unpaidRow, R.id.orderstate));
		// A finished order has no action button, while the unpaid order's button opens the pay
		// screen for that order.
		assertEquals(View.GONE, receivedRow.findViewById(R.id.btn_submit).getVisibility());
		screenshot(orders, "my-orders");

		click(unpaidRow.findViewById(R.id.btn_submit));
		SubmitOrdersResultActivity pay = Robolectric.buildActivity(SubmitOrdersResultActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals("订单号：" + server.store().order(unpaid).info.get("order_sn"), text(pay, R.id.orderno));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay).getVisibility());

		// Tapping the whole row opens the detail screen for that order.
		click(receivedRow);
		Intent openDetail = shadowOf(orders).getNextStartedActivity();
		OrdersListActivity detail = Robolectric.buildActivity(OrdersListActivity.class, openDetail).setup().get();
		assertEquals(server.store().order(received).info.get("order_sn"), text(detail, R.id.orders_list_order_sn));
		ListView goodsList = (ListView) detail.findViewById(R.id.orders_list);
		// Selecting the first goods row makes the list lay out its rows before the comment button
		// is searched for.
		goodsList.setSelection(goodsList.getHeaderViewsCount());
		waitFor(() -> !find(goodsList, R.id.orders_list_item_submit).isEmpty());
		View commentButton = find(goodsList, R.id.orders_list_item_submit).get(0);
		assertEquals("发表评论", ((TextView) commentButton).getText().toString());

		// The comment screen finishes once the rating of 4 and the text are submitted. Handing its
		// result back makes the detail screen relabel the button.
		click(commentButton);
		Intent writeComment = shadowOf(detail).getNextStartedActivity();
		SubmitCommentActivity comment = Robolectric.buildActivity(SubmitCommentActivity.class, writeComment).setup().get();
		((RatingBar) comment.findViewById(R.id.submit_comment_appraise_group)).setRating(4);
		type(comment.findViewById(R.id.submit_comment_edit), "苹果很脆");
		click(comment.findViewById(R.id.submit_comment_submit));
		waitFor(comment::isFinishing);
		shadowOf(detail).receiveResult(writeComment, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		waitFor(() -> true);
		assertEquals("已评论", ((TextView) find(goodsList, R.id.orders_list_item_submit).get(0)).getText().toString());

		// The goods row opens the goods page. Once its comment count has loaded, the comment entry
		// opens the comment list, whose first title is the text just submitted.
		click(find(goodsList, R.id.orders_list_item_lineanr).get(0));
		ProductGoodsInfoActivity goods = Robolectric.buildActivity(ProductGoodsInfoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		waitFor(() -> text(goods, R.id.product_goods_info_appraise_count).length() > 0);
		click(goods.findViewById(R.id.product_goods_info_appraise));
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		waitFor(() -> find(comments.getWindow().getDecorView(), R.id.comment_list_item_title).size() > 0);
		screenshot(comments, "goods-comments");
		assertEquals("苹果很脆", text(comments, R.id.comment_list_item_title));
	}
}
