/*
 * Shared setup and helpers for cart and order tests against the test shop server. Each test starts
 * with user 1's cart empty. Helpers read and change the server's store directly or through its
 * HTTP API, and view helpers tap views and collect them by id.
 */
package com.calvitec.app;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import shop.server.ShopServer;
import shop.server.Store;

/** What the cart and order tests share: an empty server cart, server cart rows and orders, taps and views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CartOrdersTestBase extends ShopTestBase {

	/** Each test starts with user 1's server cart empty (the server lives as long as the test class). */
	@Before
	public void emptyServerCart() {
		// Locked on the store, as every direct read or change here is, so these steps do not
		// interleave with other holders of the same lock.
		synchronized (server.store()) {
			server.store().cart.removeIf(r -> r.user_id == 1);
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
				// Keeps the last user 1 row met, which is the one just added when the cart started
				// empty.
				if (r.user_id == 1) {
					rec = String.valueOf(r.rec_id);
				}
			}
		}
		post("app=order&act=submit", "{\"addr_id\":\"1\",\"payment_method\":\"" + paymentMethod + "\",\"rec_ids\":[\"" + rec + "\"]}");
		// Reads the newest order as the last entry of the server's order list.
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
		// Any reply without "code":0 becomes an IOException carrying the whole reply, so a
		// rejected request fails the test at once.
		if (!reply.contains("\"code\":0")) {
			throw new IOException(reply);
		}
	}

	/** Taps the view and lets the app handle the tap (the cart's rows hand taps on through a Handler). */
	protected static void click(View v) {
		v.performClick();
		waitFor(() -> true);
	}

	/** Every view with this id under root, in layout order. */
	protected static List<View> find(View root, int id) {
		List<View> out = new ArrayList<>();
		// Depth first in child order, root before its children, so rows come back top to bottom; a
		// root with a matching id is included.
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
}
