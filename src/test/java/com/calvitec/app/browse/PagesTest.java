/*
 * Opens the simple secondary screens by building each one from the intent its caller started, then
 * checks its title and back arrow. openAndGoBack turns an intent into a built activity through
 * classOf. Because of that, the help center loop and the coupon test need no compile-time
 * reference to the target class. The goods-details test waits for the review count before tapping
 * the image-text entry, then compares the HTML handed to the web view.
 */
package com.calvitec.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.GraphicDetailsActivity;
import com.calvitec.app.ui.HelpCenterActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** ui/GraphicDetailsActivity, ui/HelpCenterActivity and its four pages, ui/MyCouponActivity. */
public class PagesTest extends BrowseTestBase {

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_sample_txt)).getText().toString();
	}

	/** Builds the screen the intent names, checks its title and leaves it by its back arrow. */
	static void openAndGoBack(Intent intent, String title) {
		// setup runs create, start, post-create and resume, so the title is filled in by the time
		// it is read.
		Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		assertEquals(title, title(screen));
		screen.findViewById(R.id.back_activity).performClick();
		assertTrue(screen.isFinishing());
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The class name comes from the intent's component, so an intent without one throws
			// NullPointerException. The cast is unchecked and holds only when the named class is
			// an Activity.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void imageTextOfGoodsDetailsShowsItsDescription() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductGoodsInfoActivity.class);
		// The extras are the ones a caller puts in: the caller's Tag under "Activity" and the
		// product id under PRODUCT_ID.
		intent.putExtra("Activity", MainActivity.Tag);
		intent.putExtra("PRODUCT_ID", 201);
		ProductGoodsInfoActivity goods = Robolectric.buildActivity(ProductGoodsInfoActivity.class, intent).setup().windowFocusChanged(true).get();
		TextView appraise = (TextView) goods.findViewById(R.id.product_goods_info_appraise_count);
		// The image-text entry is tapped only after the review count shows its text, so the checks
		// below run on a screen that has already filled in.
		waitFor(() -> appraise.getText().toString().contains("条评价"));
		goods.findViewById(R.id.product_goods_info_image_text).performClick();
		Intent details = shadowOf(goods).getNextStartedActivity();
		assertEquals(GraphicDetailsActivity.class.getName(), details.getComponent().getClassName());
		GraphicDetailsActivity graphic = Robolectric.buildActivity(GraphicDetailsActivity.class, details).setup().get();
		assertEquals("图文详情", title(graphic));
		// The description is passed to the web view as data with a base URL, so the exact HTML
		// string, markup included, is compared.
		assertEquals("<p>烟台红富士，<b>脆甜多汁</b>。</p><p style=\"color:#c00\">产地直发</p>",
				shadowOf((WebView) graphic.findViewById(R.id.graphic_details_web)).getLastLoadDataWithBaseURL().data);
		graphic.findViewById(R.id.back_activity).performClick();
		assertTrue(graphic.isFinishing());
	}

	@Test
	public void helpCenterOpensItsFourPagesAndGoesBack() {
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		assertEquals("帮助中心", title(help));
		int[] rows = { R.id.item_waytopay, R.id.item_fee_standard, R.id.item_vag_guide, R.id.item_service };
		String[] titles = { "支付方式", "配送收费标准", "购物指南", "售后服务" };
		for (int i = 0; i < rows.length; i++) {
			help.findViewById(rows[i]).performClick();
			// Each row's intent is taken right after its click, so row i is matched with
			// titles[i]. A row that starts nothing gives a null intent, and classOf then fails
			// with NullPointerException.
			openAndGoBack(shadowOf(help).getNextStartedActivity(), titles[i]);
		}
		help.findViewById(R.id.back_activity).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void myCouponsOpensFromTheMeTabWhenLoggedIn() {
		// The user is logged in before the main screen starts, so the me page is built for a
		// logged-in user.
		logInSeededUser();
		MainActivity main = startMainWithStore101();
		tab(main, 4);
		page(main, 4).findViewById(R.id.item_coupon).performClick();
		Intent coupons = shadowOf(main).getNextStartedActivity();
		// The target is checked by its class name string rather than a class literal; classOf
		// later loads it by that same name.
		assertEquals("com.calvitec.app.ui.MyCouponActivity", coupons.getComponent().getClassName());
		openAndGoBack(coupons, "我的优惠券");
	}
}
