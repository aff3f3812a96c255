package com.calvitec.app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calvitec.app.ShopTestBase;
import com.calvitec.app.entity.CartGood;
import com.calvitec.app.entity.GetScarCart;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStatus;
import com.calvitec.app.entity.GetScarStore;
import com.calvitec.app.entity.Login;
import com.calvitec.app.entity.LoginRsp;
import com.calvitec.app.entity.MyOrder;
import com.calvitec.app.entity.OrderGood;
import com.calvitec.app.entity.OrderSubmitRequest;
import com.calvitec.app.entity.PaymentInfo;
import com.calvitec.app.entity.ProductListItem;
import com.calvitec.app.entity.ProductListStatus;
import com.calvitec.app.entity.SelectGoodRecids;
import com.calvitec.app.entity.SendSMSRsp;
import com.calvitec.app.entity.ShipingInfo;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.entity.biz.GetScarParse;
import com.calvitec.app.entity.biz.ProductListParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * The shop server replacement through the app's own HttpUtil, bodies and parsers (a real HTTP round
 * trip to the in-process server), with the requests the screens build.
 */
public class ShopServerTest extends ShopTestBase {
	private static final String API = "http://www.shop.example/api.php";

	/** Sends a request and waits (idling the main looper) for its reply text. */
	private static String reply(Consumer<TextHttpResponseHandler> request) {
		final String[] text = new String[1];
		request.accept(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				text[0] = responseString;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				text[0] = "HTTP " + statusCode;
			}
		});
		waitFor(() -> text[0] != null);
		return text[0];
	}

	private static String get(String... keyValues) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return reply(h -> HttpUtil.get(null, params, h));
	}

	private static String postJson(String url, Object body) throws Exception {
		StringEntity entity = new StringEntity(new Gson().toJson(body), "UTF-8");
		return reply(h -> HttpUtil.postEntity(RuntimeEnvironment.getApplication(), url, entity, null, h));
	}

	private static int code(String reply) throws Exception {
		return HttpParser.getBaseState(reply).getCode();
	}

	/** RegisterActivity's form. */
	private static String register(String name, String password) throws Exception {
		UrlEncodedFormEntity form = new UrlEncodedFormEntity(Arrays.<NameValuePair>asList(
				new BasicNameValuePair("user_name", name), new BasicNameValuePair("password", password)));
		return reply(h -> HttpUtil.postEntity(RuntimeEnvironment.getApplication(), API + "?app=user&act=register", form, null, h));
	}

	/** LoginActivity's body. */
	private static String login(String name, String password) throws Exception {
		Login body = new Login();
		body.setUser_name(name);
		body.setPassword(password);
		return postJson(API + "?app=user&act=login", body);
	}

	/** A goods page's cart/add for the logged-in user (ProductListActivity). */
	private static String addToCart(int goodsId, int specId, String price, int quantity) throws Exception {
		GetScarGoods goods = new GetScarGoods();
		goods.setUser_id(Integer.parseInt(CommonPreference.getInstance().getUserId()));
		goods.setStore_id(101);
		goods.setStore_name("望京店");
		goods.setGoods_id(goodsId);
		goods.setSpec_id(specId);
		goods.setPrice(price);
		goods.setQuantity(quantity);
		goods.setSelected(true);
		GetScarCart cart = new GetScarCart();
		cart.setCart(new ArrayList<GetScarGoods>(Arrays.asList(goods)));
		return postJson(API + "?app=cart&act=add&atom=" + CommonPreference.getInstance().getUserAtom(), cart);
	}

	private static ArrayList<GetScarGoods> myCart() {
		GetScarStatus status = GetScarParse.parseJsonMulti(get("app", "cart", "act", "mycart", "atom", CommonPreference.getInstance().getUserAtom()));
		assertEquals(0, (int) status.getCode());
		ArrayList<GetScarGoods> rows = new ArrayList<GetScarGoods>();
		for (GetScarStore store : status.getData().getStore()) {
			rows.addAll(store.getStore_goods());
		}
		return rows;
	}

	private static GetScarGoods rowOf(List<GetScarGoods> rows, int goodsId) {
		for (GetScarGoods g : rows) {
			if (g.getGoods_id() == goodsId) {
				return g;
			}
		}
		return null;
	}

	@Test
	public void userRegistersWithTheCaptchaAndLogsInButAWrongPasswordIsRefused() throws Exception {
		String phone = "13911112222";
		assertNotEquals(0, code(register("13911113333", "secret1")));

		String sms = get("app", "user", "act", "captcha", "phone", phone);
		assertEquals(0, code(sms));
		assertEquals(server.captchaFor(phone), HttpParser.getResponse(SendSMSRsp.class, sms).getData().getCaptcha() + "");

		String registered = register(phone, "secret1");
		assertEquals(0, code(registered));
		int userId = HttpParser.getResponse(LoginRsp.class, registered).getData().getUser_id();
		assertNotEquals(1, userId);

		String loggedIn = login(phone, "secret1");
		assertEquals(0, code(loggedIn));
		assertEquals(userId, HttpParser.getResponse(LoginRsp.class, loggedIn).getData().getUser_id());
		assertEquals(phone, HttpParser.getResponse(LoginRsp.class, loggedIn).getData().getUser_name());

		String refused = login(phone, "secret2");
		assertNotEquals(0, code(refused));
		assertFalse(HttpParser.getBaseState(refused).getMessage().isEmpty());
	}

	@Test
	public void cartAddMyCartAndDeleteRoundTrip() throws Exception {
		assertNotEquals(0, (int) GetScarParse.parseJsonMulti(get("app", "cart", "act", "mycart", "atom", "")).getCode());

		logInSeededUser();
		assertEquals(0, code(addToCart(202, 2021, "6.8", 1)));
		assertEquals(0, code(addToCart(202, 2021, "6.8", 2)));
		GetScarGoods pear = rowOf(myCart(), 202);
		assertEquals(3, pear.getQuantity());
		assertEquals(1, pear.getUser_id());
		assertEquals(101, pear.getStore_id());
		assertEquals(6.8, Double.parseDouble(pear.getPrice()), 0);

		String deleted = get("app", "cart", "act", "delete", "atom", CommonPreference.getInstance().getUserAtom(), "rec_id", String.valueOf(pear.getRec_id()));
		assertEquals(0, (int) GeneralStatusParse.parseJsonMulti(deleted).getCode());
		assertEquals(null, rowOf(myCart(), 202));
	}

	@Test
	public void confirmAndSubmitTurnCartRowsIntoAnOrderThatLeavesTheCart() throws Exception {
		logInSeededUser();
		String atom = CommonPreference.getInstance().getUserAtom();
		addToCart(201, 2011, "12.5", 2);
		addToCart(205, 2051, "19.9", 1);
		ArrayList<GetScarGoods> rows = myCart();
		ArrayList<String> recIds = new ArrayList<String>();
		for (int goodsId : new int[] {201, 205}) {
			recIds.add(String.valueOf(rowOf(rows, goodsId).getRec_id()));
		}

		// MainShoppingCart.commitBill
		SelectGoodRecids selected = new SelectGoodRecids();
		selected.setRec_ids(recIds);
		String confirmed = postJson(API + "?app=order&act=confirm&atom=" + atom, selected);
		assertEquals(0, code(confirmed));
		JSONObject data = new JSONObject(confirmed).getJSONObject("data");
		PaymentInfo payment = HttpParser.getResponse(PaymentInfo.class, data.getJSONObject("payment").toString());
		ShipingInfo shipping = HttpParser.getResponse(ShipingInfo.class, data.getJSONObject("shipping").toString());
		String addrId = data.getJSONArray("address").getJSONObject(0).getString("addr_id");
		CartGood cart = HttpParser.getResponse(CartGood.class, data.getJSONArray("cart").getJSONObject(0).toString());
		assertEquals(2, cart.getGoods().size());
		JSONObject day = data.getJSONArray("delivery_time").getJSONObject(0);
		JSONObject slot = day.getJSONArray("time").getJSONObject(0);

		// SubmitOrdersActivity.submitBill
		OrderSubmitRequest request = new OrderSubmitRequest();
		request.setAddr_id(addrId);
		request.setDelivery_time(day.getJSONObject("day").names().getString(0) + " " + slot.getString(slot.names().getString(0)));
		request.setInvoice_id("");
		request.setPayment_id(payment.getPayment_id());
		request.setPayment_method(payment.getPayment_method());
		request.setPostscript("");
		ArrayList<String> submitted = new ArrayList<String>();
		for (GetScarGoods g : cart.getGoods()) {
			submitted.add(g.getRec_id() + "");
		}
		request.setRec_ids(submitted);
		request.setShipping_id(shipping.getShipping_id());
		String placed = postJson(API + "?app=order&act=submit&atom=" + atom, request);
		assertEquals(0, code(placed));
		JSONObject order = new JSONObject(placed).getJSONObject("data");
		assertTrue(order.has("payments"));
		String orderId = order.getString("order_id");

		MyOrder mine = HttpParser.getTheStupidOrderList(reply(h -> HttpUtil.get(API + "?app=member&act=myorder&page=1&atom=" + atom, h))).get(0);
		assertEquals(orderId, mine.getOrder_id());
		assertEquals("11", mine.getStatus());
		assertEquals(order.getString("order_amount"), mine.getOrder_amount());
		ArrayList<String> ordered = new ArrayList<String>();
		for (OrderGood g : mine.getOrder_goods()) {
			ordered.add(g.getGoods_id());
		}
		assertEquals(Arrays.asList("201", "205"), ordered);
		assertEquals("2", mine.getOrder_goods().get(0).getQuantity());

		rows = myCart();
		assertEquals(null, rowOf(rows, 201));
		assertEquals(null, rowOf(rows, 205));
	}

	/** ProductListActivity.getNetWorkData's parameters. */
	private static ArrayList<ProductListItem> search(String keyword, String order, int offset, int count) {
		RequestParams params = new RequestParams();
		params.put("app", "store");
		params.put("act", "search");
		params.put("store_id", 101);
		params.put("keyword", keyword);
		params.put("order", order);
		params.put("offset", offset);
		params.put("count", count);
		ProductListStatus status = ProductListParse.parseJsonMulti(reply(h -> HttpUtil.get(null, params, h)));
		assertEquals(0, (int) status.getCode());
		return status.getData();
	}

	private static List<Integer> ids(List<ProductListItem> items) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (ProductListItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void searchHonoursKeywordOrderAndPaging() {
		// the goods under category 水果 in store 101 (seed.json)
		ArrayList<ProductListItem> fruit = search("水果", "price-asc", 0, 10);
		assertEquals(new HashSet<Integer>(Arrays.asList(201, 202, 203, 204, 205)), new HashSet<Integer>(ids(fruit)));
		for (int i = 1; i < fruit.size(); i++) {
			assertTrue(fruit.get(i - 1).getPrice() < fruit.get(i).getPrice());
		}
		List<Integer> byPriceDesc = ids(search("水果", "price-desc", 0, 10));
		Collections.reverse(byPriceDesc);
		assertEquals(ids(fruit), byPriceDesc);

		List<Integer> pages = ids(search("水果", "sales-desc", 0, 3));
		assertEquals(3, pages.size());
		pages.addAll(ids(search("水果", "sales-desc", 3, 3)));
		assertEquals(ids(search("水果", "sales-desc", 0, 10)), pages);
		assertTrue(search("水果", "sales-desc", 5, 3).isEmpty());

		List<Integer> apples = ids(search("苹果", "price-asc", 0, 10));
		assertTrue(apples.contains(201));
		assertTrue(ids(fruit).containsAll(apples));
		assertTrue(apples.size() < fruit.size());
	}
}
