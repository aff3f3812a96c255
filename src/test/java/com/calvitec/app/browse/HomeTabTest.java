/*
 * Exercises the home page of the main screen: its self-turning slides, banners, category blocks
 * and guess-you-like footer. Each tap is checked either by the intent it starts, read with next,
 * or by the switch to the recommend page, checked with assertRecommendTab. The second test edits
 * the shared server data under its lock and pulls to reload. It then starts a fresh main screen
 * with the server unreachable, to see the earlier reply still shown together with a toast.
 */
package com.calvitec.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.FeaturesActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.MoreActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Home tab (widget/MainHomepage with view/HomepageHeader and view/HomepageFooter) for the saved store 101. */
public class HomeTabTest extends BrowseTestBase {

	static ListView homeList(MainActivity main) {
		return ((PullToRefreshListView) page(main, 0).findViewById(R.id.homepage_pull_refresh_list)).getRefreshableView();
	}

	/**
	 * Matches with equals on the child's tag, so the tag passed in must not be null. Unlike
	 * childWith, this throws instead of returning null. Slide pages are found by their "Page#n"
	 * tags, so the pager's child order does not matter.
	 */
	static View childWithTag(ViewGroup group, Object tag) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (tag.equals(group.getChildAt(i).getTag())) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("no view tagged " + tag);
	}

	/**
	 * Each call takes the returned intent off the recorded queue, so every tap is read exactly
	 * once.
	 */
	static Intent next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}

	static void assertRecommendTab(MainActivity main, String zone, String firstGoods) {
		ListView recommend = ((PullToRefreshListView) page(main, 1).findViewById(R.id.recommand_pull_refresh_list)).getRefreshableView();
		// The wait lasts until the first titled row shows firstGoods, so rows left over from an
		// earlier zone cannot pass the check.
		waitFor(() -> childWith(recommend, R.id.recommand_item_title) != null
				&& firstGoods.equals(((TextView) childWith(recommend, R.id.recommand_item_title).findViewById(R.id.recommand_item_title)).getText().toString()));
		// Item 1 is the recommend page in the order that page uses.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		// The title group's second child must be visible and show the zone's name.
		View title = ((ViewGroup) main.findViewById(R.id.main_title_group)).getChildAt(1);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(zone, ((TextView) title.findViewById(R.id.title_sample_txt)).getText().toString());
	}

	@Test
	public void homeShowsTheStorePageAndOpensWhatIsTapped() {
		MainActivity main = openHome();
		View home = page(main, 0);
		ViewPager slides = (ViewPager) home.findViewById(R.id.homepage_head_viewpage);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.homepage_head_subscript_group);
		// The banner group's first child is a row holding the banners. Two banners fit in one row
		// here, and the second test shows that four need two rows.
		ViewGroup banners = (ViewGroup) ((ViewGroup) home.findViewById(R.id.homepage_head_recommand_group)).getChildAt(0);
		assertEquals(3, slides.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(2, banners.getChildCount());
		ListView list = homeList(main);
		View block = childWith(list, R.id.homepage_classify);
		assertEquals("水果", ((TextView) block.findViewById(R.id.homepage_classify)).getText().toString());

		// the slides turn by themselves
		assertEquals(0, slides.getCurrentItem());
		// Three seconds of idling moves the slides from 0 to 1 on their own.
		idle(3000);
		assertEquals(1, slides.getCurrentItem());

		// slide 1 (type 2): the feature web page
		childWithTag(slides, "Page#1").performClick();
		Intent web = next(main);
		assertEquals(FeaturesActivity.class.getName(), web.getComponent().getClassName());
		FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class, web).setup().get();
		assertEquals("夏日鲜果节", ((TextView) features.findViewById(R.id.title_sample_txt)).getText().toString());
		assertEquals("http://www.shop.example/page/summer.html", shadowOf((WebView) features.findViewById(R.id.features_web)).getLastLoadedUrl());
		features.findViewById(R.id.back_activity).performClick();
		// The back arrow finishes the feature page instead of starting another screen.
		assertTrue(features.isFinishing());

		// slide 0 (type 1): goods details of 201
		slides.setCurrentItem(0);
		childWithTag(slides, "Page#0").performClick();
		Intent goods = next(main);
		assertEquals(ProductGoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(201, goods.getIntExtra("PRODUCT_ID", 0));

		// a goods tile of the first category block, and its "more" link
		ViewGroup tiles = (ViewGroup) block.findViewById(R.id.homepage_hot_group);
		tiles.getChildAt(0).performClick();
		// Each tile's tag holds its product id, so the started intent's PRODUCT_ID must equal it.
		// assertEquals compares the tag object with the boxed int.
		assertEquals(tiles.getChildAt(0).getTag(), next(main).getIntExtra("PRODUCT_ID", 0));
		block.findViewById(R.id.homepage_more).performClick();
		Intent more = next(main);
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(101, more.getIntExtra("store_id", 0));
		// The first block's more link carries p_id 1 along with the store.
		assertEquals(1, more.getIntExtra("p_id", 0));

		// slide 2 (type 3): the recommend tab on zone 10; back on the home tab, a banner: zone 11
		slides.setCurrentItem(2);
		// A frame passes so that the pager is on slide 2 before its page is tapped.
		settle();
		childWithTag(slides, "Page#2").performClick();
		assertRecommendTab(main, "特惠", "红富士苹果");
		// The banners live on the home page, and the recommend page is showing now, so the home
		// tab is tapped first.
		tab(main, 0);
		banners.getChildAt(1).performClick();
		assertRecommendTab(main, "新品", "巨峰葡萄");

		// back on the home tab, guess-you-like at the list's end
		tab(main, 0);
		// The last adapter position holds the guess-you-like footer; selecting it scrolls the
		// footer into view.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		RecyclerView like = (RecyclerView) home.findViewById(R.id.homepage_footer_recyclerview);
		assertEquals(4, like.getAdapter().getItemCount());
		like.getChildAt(0).performClick();
		// 213 is the first guess-you-like product. The second test removes it to see the footer
		// shrink from four items to three.
		assertEquals(213, next(main).getIntExtra("PRODUCT_ID", 0));

		// the store changed in the title to 酒仙桥店 (two slides) while slide 2 shows: one dot lit;
		// its 特惠 banner lists that store's zone goods (five: no 新奇士橙)
		list.setSelection(0);
		// Slide 2 is current when the store changes, and the new store has only two slides.
		// Exactly one of the two dots must still be lit, even though index 2 no longer exists.
		slides.setCurrentItem(2);
		main.findViewById(R.id.homepage_title_scope).performClick();
		waitForStorePopup();
		pickStore(4);
		waitFor(() -> dots.getChildCount() == 2);
		int lit = 0;
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = dots.getChildAt(i).findViewById(R.id.homepage_head_subscript);
			// A dot counts as lit when its drawable is a ColorDrawable in the selected colour. Any
			// other drawable type throws ClassCastException here.
			lit += ((ColorDrawable) dot.getDrawable()).getColor() == main.getColor(R.color.homepager_header_subscript_sel) ? 1 : 0;
		}
		assertEquals(1, lit);
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.homepage_head_recommand_group)).getChildAt(0)).getChildAt(0).performClick();
		assertRecommendTab(main, "特惠", "红富士苹果");
		ListView recommend = ((PullToRefreshListView) page(main, 1).findViewById(R.id.recommand_pull_refresh_list)).getRefreshableView();
		// The wrapped adapter's count leaves out the pull list's header, so 5 counts the goods
		// rows alone.
		assertEquals(5, ((HeaderViewListAdapter) recommend.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void pullDownReloadsAndWithTheNetworkDownTheLastReplyShowsWithAToast() {
		MainActivity main = openHome();
		RecyclerView like = (RecyclerView) page(main, 0).findViewById(R.id.homepage_footer_recyclerview);
		assertEquals(4, like.getAdapter().getItemCount());
		// Edits to the server data are made while holding server.store()'s monitor, so they cannot
		// interleave with other code synchronized on it.
		synchronized (server.store()) {
			server.store().stores.get(0).home.like.remove(Integer.valueOf(213));
			server.store().stores.get(0).home.zones.addAll(Arrays.asList(10, 11)); // four banners: two rows
		}
		// Dragging the home list down reloads the page; the reload shows once the footer drops to
		// three items.
		pull(page(main, 0).findViewById(R.id.homepage_pull_refresh_list), 390);
		waitFor(() -> like.getAdapter().getItemCount() == 3);
		settle();
		ViewGroup banners = (ViewGroup) page(main, 0).findViewById(R.id.homepage_head_recommand_group);
		assertEquals(2, banners.getChildCount());
		assertEquals(banners.getChildAt(0).getHeight(), banners.getChildAt(1).getHeight()); // the second row is not cut off
		synchronized (server.store()) {
			// subList(2, 4).clear() removes indices 2 and 3, which are the two zones added above.
			server.store().stores.get(0).home.zones.subList(2, 4).clear();
		}

		whileServerUnreachable(() -> {
			// This new main screen starts while the server is unreachable, so the page it shows
			// can only come from an earlier reply.
			MainActivity again = startMainWithStore101();
			RecyclerView cached = (RecyclerView) page(again, 0).findViewById(R.id.homepage_footer_recyclerview);
			waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
			// Three items, not four, show that the kept reply is the one from after the pull, with
			// 213 gone.
			assertEquals(3, cached.getAdapter().getItemCount());
			assertEquals(View.VISIBLE, page(again, 0).findViewById(R.id.homepage_pull_refresh_list).getVisibility());
		});
	}
}
