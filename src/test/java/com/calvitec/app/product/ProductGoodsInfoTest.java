/*
 * Tests the goods details screen reached from a product list row, against the test server's seeded
 * goods. openFromList opens the list for a keyword, taps its first goods row and builds the
 * activity that tap started, then waits until the name is filled in. Every test therefore begins
 * on the loaded details of goods 201. The tests then cover what is shown, how the chosen spec
 * changes the price, the quantity limits, and a guest's local add versus a logged-in add through
 * the server. They also cover the image-text page and pull-down reloads, including ones that fail.
 */
package com.calvitec.app.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.ui.GraphicDetailsActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.ui.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shop.server.Store;

/** Goods details opened from a product list row: what it shows, spec and quantity, add to cart, image-text, reload. */
public class ProductGoodsInfoTest extends ProductScreens {

	/** The details of the first row of the list for the keyword, opened by tapping the row. */
	private static ProductGoodsInfoActivity openFromList(String keyword) {
		ProductListActivity list = openList(keyword);
		ListView rows = listOf(list.getWindow().getDecorView(), R.id.product_list_pull_refresh_list);
		// The list is given time to fill before the tap, so the first goods row exists.
		idle(100);
		rows.performItemClick(rows.getChildAt(1), 1, 1); // 0 is the pull-down header
		ProductGoodsInfoActivity info = Robolectric.buildActivity(ProductGoodsInfoActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		TextView name = info.findViewById(R.id.product_goods_info_name);
		waitFor(() -> name.getText().length() > 0);
		return info;
	}

	@Test
	public void showsImagesWithDotsNameSpecPriceCommentsAndRecommendedGoodsThatOpenTheirOwnDetails() {
		ProductGoodsInfoActivity info = openFromList("苹果");
		assertEquals("红富士苹果", text(info, R.id.product_goods_info_name));
		// Two images give two pager pages and two indicator dots.
		assertEquals(2, ((ViewPager) info.findViewById(R.id.product_goods_info_viewpage)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.product_goods_info_subscript_group)).getChildCount());
		assertEquals("12.5", text(info, R.id.product_goods_info_price));
		assertEquals("(2条评价)", text(info, R.id.product_goods_info_appraise_count));

		Spinner specs = info.findViewById(R.id.product_goods_info_standard);
		assertEquals(2, specs.getAdapter().getCount());
		specs.setSelection(1); // 2.5kg
		idle(100);
		// Choosing the second spec shows its own price, 29.9, in place of the first spec's 12.5.
		assertEquals("29.9", text(info, R.id.product_goods_info_price));

		RecyclerView recommended = info.findViewById(R.id.product_goods_info_recyclerview);
		idle(100);
		// The first recommended tile is a different goods, and tapping it starts that goods' own
		// details.
		assertEquals("砀山酥梨", text(recommended.getChildAt(0), R.id.product_goods_info_footer_txt));
		recommended.getChildAt(0).findViewById(R.id.product_goods_info_footer_item).performClick();
		// The intent is kept so that screen can be built twice: once with the network down and
		// once normally.
		Intent openOther = shadowOf(info).getNextStartedActivity();
		// with the network down the goods fail to load, and the cart icon has nothing to add
		whileServerUnreachable(() -> {
			ProductGoodsInfoActivity failed = Robolectric.buildActivity(ProductGoodsInfoActivity.class, openOther).setup().get();
			waitFor(() -> failed.findViewById(R.id.data_loadfailure_btn).isShown());
			failed.findViewById(R.id.product_goods_info_scar).performClick();
			assertEquals(null, shadowOf(failed).getNextStartedActivity());
		});
		// Built again with the network up, the same intent loads the other goods.
		ProductGoodsInfoActivity other = Robolectric.buildActivity(ProductGoodsInfoActivity.class, openOther).setup().get();
		waitFor(() -> text(other, R.id.product_goods_info_name).equals("砀山酥梨"));

		// back on the first goods, a reload that fails shows its own last reply
		whileServerUnreachable(() -> pull(info.findViewById(R.id.product_goods_info_pull_refresh_scroll), 300));
		assertEquals("红富士苹果", text(info, R.id.product_goods_info_name));
	}

	@Test
	public void quantityStaysFrom1To199WithAToastOutside() {
		ProductGoodsInfoActivity info = openFromList("苹果");
		TextView num = info.findViewById(R.id.product_goods_info_num);
		// Minus at 1 is refused with a toast and the count stays 1; plus then takes it to 2.
		info.findViewById(R.id.product_goods_info_minus).performClick();
		assertEquals("1", num.getText().toString());
		assertEquals("商品不能小于1", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.product_goods_info_plus).performClick();
		assertEquals("2", num.getText().toString());
		// The count is set straight to 199 on the TextView, and the plus button works from that
		// value. This tests the upper bound without 197 taps.
		num.setText("199");
		info.findViewById(R.id.product_goods_info_plus).performClick();
		assertEquals("199", num.getText().toString());
		assertEquals("商品不能大于199", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestAddsTheChosenSpecAndQuantityLocallyThenSeesTheCartTabWithAWayBack() {
		ProductGoodsInfoActivity info = openFromList("苹果");
		((Spinner) info.findViewById(R.id.product_goods_info_standard)).setSelection(1);
		idle(100);
		info.findViewById(R.id.product_goods_info_plus).performClick();
		// As a guest, the add is written locally at once. The row read back under user -1 holds
		// spec 2012, the second choice, with quantity 2.
		info.findViewById(R.id.product_goods_info_add_scar).performClick();
		GetScarGoods row = new ScarRecord(info).getUserScanAll(-1).get(0).getStore_goods().get(0);
		assertEquals(Arrays.asList(201, 2012, 2), Arrays.asList(row.getGoods_id(), row.getSpec_id(), row.getQuantity()));

		// After adding, the details screen starts the main screen, which opens on page 3, the cart
		// tab.
		Intent toCart = shadowOf(info).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toCart).setup().get();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		((ViewGroup) main.findViewById(R.id.main_title_group)).getChildAt(3).findViewById(R.id.back_activity).performClick();
		ProductGoodsInfoActivity again = Robolectric.buildActivity(ProductGoodsInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("红富士苹果", text(again, R.id.product_goods_info_name));
		assertEquals("2", text(again, R.id.product_goods_info_num));
		again.findViewById(R.id.back_activity).performClick();
		assertEquals(ProductListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInAddGoesThroughTheServersCartThenToTheCartTab() {
		logInSeededUser();
		ProductGoodsInfoActivity info = openFromList("苹果");
		info.findViewById(R.id.product_goods_info_plus).performClick();
		info.findViewById(R.id.product_goods_info_add_scar).performClick();
		// Logged in, the add goes through the server, so the next activity starts only once the
		// reply comes back, and the test polls for it.
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// The server's cart for user 1 holds goods 201 with the default first spec 2011 and
		// quantity 2. The local table mirrors it with a selected count of 2.
		synchronized (server.store()) {
			Store.CartRow row = server.store().rows(1).get(0);
			assertEquals(Arrays.asList(201, 2011, 2), Arrays.asList(row.goods_id, row.spec_id, row.quantity));
		}
		assertEquals(2, new ScarRecord(info).getUserScanNum(1));
	}

	@Test
	public void imageTextOpensTheGoodsDescription() {
		ProductGoodsInfoActivity info = openFromList("苹果");
		info.findViewById(R.id.product_goods_info_image_text).performClick();
		GraphicDetailsActivity details = Robolectric.buildActivity(GraphicDetailsActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		WebView web = details.findViewById(R.id.graphic_details_web);
		// The description HTML reaches the WebView unchanged through loadDataWithBaseURL.
		assertEquals("<p>烟台红富士，<b>脆甜多汁</b>。</p><p style=\"color:#c00\">产地直发</p>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void pullDownReloadsTheGoods() {
		ProductGoodsInfoActivity info = openFromList("苹果");
		// A new comment on goods 201 should raise the shown count from 2 to 3 once the pull-down
		// reload fetches again.
		synchronized (server.store()) {
			Store.Comment c = new Store.Comment();
			c.goods_id = 201;
			c.evaluation = 5;
			c.user_name = "13900000002";
			c.comment = "新鲜";
			c.add_time = "2015-06-05 10:00";
			server.store().comments.add(c);
		}
		pull(info.findViewById(R.id.product_goods_info_pull_refresh_scroll), 300);
		waitFor(() -> text(info, R.id.product_goods_info_appraise_count).equals("(3条评价)"));

		// taken off the shelf meanwhile: the reload is refused, the shown goods can still be added
		Store.Goods apple = server.store().goods(201);
		// The goods is put back in finally, so the tests that follow still find it.
		server.store().goods.remove(apple);
		try {
			pull(info.findViewById(R.id.product_goods_info_pull_refresh_scroll), 300);
			// The server's refusal shows up as a toast carrying its message.
			assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		} finally {
			server.store().goods.add(apple);
		}
		// The add still works from the goods already on screen and lands in the guest cart.
		info.findViewById(R.id.product_goods_info_add_scar).performClick();
		assertEquals(201, new ScarRecord(info).getUserScanAll(-1).get(0).getStore_goods().get(0).getGoods_id());
	}
}
