/*
 * Opens the comment list for goods 213 the way a user reaches it, through the details screen's
 * rating row, against the test server. Eleven extra comments are seeded once for the class. One
 * test checks paging: ten rows first, a failed pull-up that adds nothing, then a retried pull-up
 * that loads the last two. The other starts the list with the server unreachable and expects the
 * failure view, a closed loading dialog and the parse-failure toast.
 */
package com.calvitec.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.CommentListActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments of a goods, opened from its details' rating row. */
public class CommentListTest extends ProductScreens {

	/** Goods 213 has one seeded comment: eleven more make two pages. */
	@BeforeClass
	public static void moreComments() {
		// Seeding happens under the store's lock, once before any test, so both tests see 12
		// comments in total.
		synchronized (server.store()) {
			for (int i = 1; i <= 11; i++) {
				shop.server.Store.Comment c = new shop.server.Store.Comment();
				c.goods_id = 213;
				c.evaluation = 4;
				c.user_name = "1390000001" + (i % 10);
				c.comment = "评论" + i;
				c.add_time = "2015-06-01 10:00";
				server.store().comments.add(c);
			}
		}
	}

	/** The details of goods 213 (opened as a recommended tile opens them), then a tap on its rating row. */
	private static Intent commentsIntent() {
		// The details screen takes the caller tag and the goods id from its extras.
		Bundle bundle = new Bundle();
		bundle.putString("Activity", MainActivity.Tag);
		bundle.putInt("PRODUCT_ID", 213);
		ProductGoodsInfoActivity info = Robolectric.buildActivity(ProductGoodsInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductGoodsInfoActivity.class).putExtras(bundle)).setup().get();
		TextView count = info.findViewById(R.id.product_goods_info_appraise_count);
		// The rating count fills in once the goods reply arrives. Reading 12 confirms the seeded
		// comments are counted before the tap.
		waitFor(() -> count.getText().length() > 0);
		assertEquals("(12条评价)", count.getText().toString());
		info.findViewById(R.id.product_goods_info_appraise).performClick();
		// The intent started by the rating row is what the tests build CommentListActivity from.
		return shadowOf(info).getNextStartedActivity();
	}

	private static int shown(CommentListActivity comments) {
		// Counts the rows currently showing a comment title.
		return rowTexts(listOf(comments.getWindow().getDecorView(), R.id.comment_list_pull_refresh_list), R.id.comment_list_item_title).size();
	}

	@Test
	public void listsTenCommentsAndPullUpLoadsTheRest() {
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, commentsIntent()).setup().get();
		waitFor(() -> shown(comments) > 0);
		// The first page holds ten rows, and the top row is the last seeded comment.
		assertEquals(10, shown(comments));
		assertEquals("评论11", rowTexts(listOf(comments.getWindow().getDecorView(), R.id.comment_list_pull_refresh_list),
				R.id.comment_list_item_title).get(0));

		// a next page that fails to load adds nothing; the next pull asks for it again
		whileServerUnreachable(() -> pullUp(comments.getWindow().getDecorView(), R.id.comment_list_pull_refresh_list));
		assertEquals(10, shown(comments));
		// The failed pull added nothing, so this pull must ask for page two again, bringing the
		// total to 12.
		pullUp(comments.getWindow().getDecorView(), R.id.comment_list_pull_refresh_list);
		waitFor(() -> shown(comments) == 12);
	}

	@Test
	public void withTheNetworkDownTheFailureViewShowsAndTheLoadingDialogCloses() {
		Intent intent = commentsIntent();
		whileServerUnreachable(() -> {
			// The activity is built inside the unreachable window, so its first load fails.
			CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
			View again = comments.findViewById(R.id.data_loadfailure_btn);
			waitFor(() -> again.isShown());
			assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog, shown at start
			// The network failure surfaces as the same parse-failure text the parsers give.
			assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
		});
	}
}
