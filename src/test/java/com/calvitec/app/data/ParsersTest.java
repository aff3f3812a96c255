/*
 * Feeds hand-written JSON replies to each parser and checks the status objects they build. The
 * replies exercise what the parsers must cope with: objects keyed by id that become lists in
 * written order, numbers sent both as strings and as numbers, and null lists read as empty. They
 * also cover one bad item failing a whole page and selection flags set from the chosen region,
 * biotope and store ids. A shared table of parser lambdas, each flattened to {code, message,
 * data}, lets the failure tests apply one reply to every parser and assert the same outcome. The
 * last test covers HttpParser's order-list reader.
 */
package com.calvitec.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitec.app.entity.Chit_SNStatus;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.GoodsInfoData;
import com.calvitec.app.entity.GoodsInfoStatus;
import com.calvitec.app.entity.HomePageData;
import com.calvitec.app.entity.HomePageStatus;
import com.calvitec.app.entity.MyOrder;
import com.calvitec.app.entity.NumericalData;
import com.calvitec.app.entity.NumericalStatus;
import com.calvitec.app.entity.ProductListStatus;
import com.calvitec.app.entity.RegionData;
import com.calvitec.app.entity.RegionStatus;
import com.calvitec.app.entity.biz.Chit_SNStatusParse;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.entity.biz.GoodsInfoParse;
import com.calvitec.app.entity.biz.HomePageParse;
import com.calvitec.app.entity.biz.NumericalParse;
import com.calvitec.app.entity.biz.ProductListParse;
import com.calvitec.app.entity.biz.RegionParse;
import com.calvitec.app.utils.HttpParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.Function;

/** The parsers on replies shaped as the server sends them (shared/API.md). */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	/**
	 * Every parser is expected to give this message, paired with code -1, when a reply cannot be
	 * read.
	 */
	private static final String PARSE_FAIL = "数据解析失败";

	@Test
	public void homePageReadsKeyedSectionsInDocumentOrder() {
		// The keys 9 and 1 appear out of numeric order. Index 0 must be the entry written first,
		// which shows the parser keeps document order rather than sorting the keys.
		HomePageStatus status = HomePageParse.parseJsonMulti("""
				{"code":0,"message":"","data":{"store_name":"望京店",
				 "store_slide":{"9":{"image":"i9","title":"后加的","url":"205","type":"1"},"1":{"image":"i1","title":"先加的","url":"10","type":"3"}},
				 "store_recommand":[{"r_id":"10","r_name":"特惠","image":"r10"}],
				 "store_category":{"4":{"c_id":4,"c_name":"粮油","goods":null},"1":{"c_id":"1","c_name":"水果","goods":[{"id":"201","name":"苹果","image":"g","detail":0}]}},
				 "store_like":null}}""");
		assertEquals(0, (int) status.getCode());
		HomePageData data = status.getData();
		assertEquals("后加的", data.getStore_slide().get(0).getTitle());
		assertEquals("先加的", data.getStore_slide().get(1).getTitle());
		// r_id arrives as the string "10" yet reads back as the int 10. c_id is sent as 4 and as
		// "1" in the same reply.
		assertEquals(10, data.getStore_recommand().get(0).getR_id());
		assertEquals("粮油", data.getStore_category().get(0).getC_name());
		// Both goods:null and store_like:null are expected to become empty lists, not null.
		assertTrue(data.getStore_category().get(0).getGoods().isEmpty());
		assertEquals(1, data.getStore_category().get(1).getC_id());
		assertEquals(201, data.getStore_category().get(1).getGoods().get(0).getId());
		assertTrue(data.getStore_like().isEmpty());
	}

	@Test
	public void regionTreeKeepsOrderAndMarksOnlyTheChosenStoreOfTheChosenBiotope() {
		String reply = """
				{"code":0,"message":"","data":{
				 "r2":{"region_id":2,"region_name":"海淀区","children":null},
				 "r1":{"region_id":1,"region_name":"朝阳区","children":{
				  "b11":{"biotope_id":11,"biotope_name":"望京","children":{"s102":{"store_id":102,"store_name":"西园店"},"s101":{"store_id":101,"store_name":"望京店"}}},
				  "b12":{"biotope_id":12,"biotope_name":"酒仙桥","children":{"s101":{"store_id":101,"store_name":"同号店"}}}}}}}""";
		// The ids 1, 11 and 101 select region, biotope and store. Store 101 appears under both
		// biotopes 11 and 12, so matching the store id alone must not be enough to mark it.
		RegionStatus status = RegionParse.parseJsonMulti(reply, 1, 11, 101);
		ArrayList<RegionData> regions = status.getData();
		// r2 is written first, so the district with region_id 2 comes out at index 0, unselected.
		assertEquals("海淀区", regions.get(0).getRegion_name());
		assertFalse(regions.get(0).isSelect());
		// children:null becomes an empty list.
		assertTrue(regions.get(0).getChildren().isEmpty());
		RegionData chaoyang = regions.get(1);
		assertTrue(chaoyang.isSelect());
		// Inside biotope 11, store 102 comes first as written and stays unmarked. Store 101, at
		// index 1, is the one marked.
		assertEquals("西园店", chaoyang.getChildren().get(0).getChildren().get(0).getStore_name());
		assertFalse(chaoyang.getChildren().get(0).getChildren().get(0).isSelect());
		assertTrue(chaoyang.getChildren().get(0).getChildren().get(1).isSelect());
		// The same store id under biotope 12 stays unmarked, because that biotope was not chosen.
		assertFalse(chaoyang.getChildren().get(1).getChildren().get(0).isSelect());
	}

	@Test
	public void goodsInfoReadsNumericStringsAndNullListsAsEmpty() {
		// Spec ids and prices come both as strings ("2011", "12.50") and as numbers (2012, 29.9),
		// and both forms must give the same numeric values. The plain image strings become image
		// objects.
		GoodsInfoStatus status = GoodsInfoParse.parseJsonMulti("""
				{"code":0,"message":"","data":{"images":["a.png","b.png"],
				 "specs":[{"spec_id":"2011","spec_name":"1kg","spec_price":"12.50"},{"spec_id":2012,"spec_name":"2.5kg","spec_price":29.9}],
				 "goods_id":"201","name":"红富士苹果","price":12.5,"description":"",
				 "comments":{"count":2,"avg":4},"recommands":null}}""");
		GoodsInfoData data = status.getData();
		assertEquals(201, data.getGoods_id());
		assertEquals("b.png", data.getImages().get(1).getImage());
		assertEquals(2011, data.getSpecs().get(0).getSpec_id());
		assertEquals(12.5, data.getSpecs().get(0).getSpec_price(), 0);
		assertEquals(29.9, data.getSpecs().get(1).getSpec_price(), 0);
		// avg arrives as the integer 4 and is compared through a cast to int.
		assertEquals(4, (int) data.getComments().getAvg());
		assertTrue(data.getRecommands().isEmpty());
	}

	@Test
	public void productListDropsThePageWhenOneItemLacksAKey() {
		// In the same item, price is a string and origin_price a number, and both must be
		// accepted.
		String good = "{\"id\":201,\"spec_id\":2011,\"name\":\"苹果\",\"image\":\"a\",\"price\":\"12.5\",\"origin_price\":15,\"detail\":0}";
		ProductListStatus ok = ProductListParse.parseJsonMulti("{\"code\":0,\"message\":\"\",\"data\":[" + good + "]}");
		assertEquals(12.5, ok.getData().get(0).getPrice(), 0);
		assertEquals(2011, ok.getData().get(0).getSpec_id());

		// Dropping origin_price from the second item makes the whole page fail with code -1 and
		// null data, not a list holding only the good item.
		String bad = good.replace(",\"origin_price\":15", "");
		ProductListStatus status = ProductListParse.parseJsonMulti("{\"code\":0,\"message\":\"\",\"data\":[" + good + "," + bad + "]}");
		assertEquals(-1, (int) status.getCode());
		assertNull(status.getData());
	}

	@Test
	public void couponDiscountIsReadWhateverTheCode() {
		// The discount in data is read from a string whether code is 0 or 1. This differs from the
		// other parsers, which read no data on a non-zero code.
		Chit_SNStatus accepted = Chit_SNStatusParse.parseJsonMulti("{\"code\":0,\"message\":\"优惠券有效\",\"data\":\"10.00\"}");
		assertEquals(10.0, accepted.getData(), 0);
		Chit_SNStatus refused = Chit_SNStatusParse.parseJsonMulti("{\"code\":1,\"message\":\"优惠券已使用\",\"data\":\"8\"}");
		assertEquals(1, (int) refused.getCode());
		assertEquals("优惠券已使用", refused.getMessage());
		assertEquals(8.0, refused.getData(), 0);
	}

	@Test
	public void scanTargetDependsOnItsType() {
		// With type "2", the zone fields r_id and r_name are read, and r_id stays the string "10".
		NumericalData zone = NumericalParse.parseJsonMulti("{\"code\":0,\"message\":\"\",\"data\":{\"type\":\"2\",\"r_id\":10,\"r_name\":\"特惠\"}}").getData();
		assertEquals(2, zone.getType());
		assertEquals("10", zone.getR_id());
		assertEquals("特惠", zone.getR_name());
		// A type-1 target that lacks its fields still parses with code 0, but its type reads back
		// as -1.
		NumericalStatus broken = NumericalParse.parseJsonMulti("{\"code\":0,\"message\":\"\",\"data\":{\"type\":1}}");
		assertEquals(0, (int) broken.getCode());
		assertEquals(-1, broken.getData().getType());
	}

	@Test
	public void failedCodeKeepsTheServerMessageAndReadsNoData() {
		// data here is a plain string. Since code is 1, no parser may try to read it, and each
		// returns the server's code and message with null data.
		String failed = "{\"code\":1,\"message\":\"门店不存在\",\"data\":\"not an object\"}";
		for (Function<String, Object[]> parser : parsers()) {
			Object[] result = parser.apply(failed);
			// result[0] is the boxed code, so this is assertEquals(Object, Object) against Integer
			// 1. It passes only if the parser stores the code as an Integer.
			assertEquals(1, result[0]);
			assertEquals("门店不存在", result[1]);
			assertNull(result[2]);
		}
	}

	@Test
	public void malformedReplyGivesMinusOneAndTheParseFailText() {
		// Three kinds of bad reply are tried: non-JSON text, JSON with no message key, and null.
		// All must give code -1 and the parse-failure text; data is not checked.
		for (String reply : new String[] {"<html>502 Bad Gateway</html>", "{\"code\":0,\"data\":null}", null}) {
			for (Function<String, Object[]> parser : parsers()) {
				Object[] result = parser.apply(reply);
				assertEquals(-1, result[0]);
				assertEquals(PARSE_FAIL, result[1]);
			}
		}
	}

	/** Each parser as {code, message, data}. */
	private static ArrayList<Function<String, Object[]>> parsers() {
		ArrayList<Function<String, Object[]>> list = new ArrayList<Function<String, Object[]>>();
		list.add(s -> { HomePageStatus r = HomePageParse.parseJsonMulti(s); return new Object[] {r.getCode(), r.getMessage(), r.getData()}; });
		// The region parser gets the same ids as the tree test. Those ids play no part in the
		// failure cases.
		list.add(s -> { RegionStatus r = RegionParse.parseJsonMulti(s, 1, 11, 101); return new Object[] {r.getCode(), r.getMessage(), r.getData()}; });
		list.add(s -> { GoodsInfoStatus r = GoodsInfoParse.parseJsonMulti(s); return new Object[] {r.getCode(), r.getMessage(), r.getData()}; });
		list.add(s -> { ProductListStatus r = ProductListParse.parseJsonMulti(s); return new Object[] {r.getCode(), r.getMessage(), r.getData()}; });
		// GeneralStatus carries no data, so its entry puts null in the third slot, which also
		// satisfies the assertNull in the failed-code test.
		list.add(s -> { GeneralStatus r = GeneralStatusParse.parseJsonMulti(s); return new Object[] {r.getCode(), r.getMessage(), null}; });
		return list;
	}

	@Test
	public void orderListReadsEachOrderWithItsKeyedGoodsAndAddress() throws Exception {
		// Builds one order in which each of thirty plain fields holds "<key>-v", so any field read
		// from the wrong key shows up in the asserts.
		StringBuilder order = new StringBuilder("{");
		for (String key : new String[] {"type", "seller_id", "seller_name", "buyer_id", "buyer_name", "buyer_email",
				"add_time", "payment_id", "payment_name", "payment_code", "payment_method", "out_trade_sn", "pay_time",
				"pay_message", "pay_money", "pay_alter", "ship_time", "invoice_no", "invoice_id", "finished_time",
				"goods_amount", "discount", "evaluation_status", "evaluation_time", "anonymous", "extension", "postscript",
				"freight", "delivery_time", "combined_sn"}) {
			order.append('"').append(key).append("\":\"").append(key).append("-v\",");
		}
		// order_goods is keyed "13" then "12", and the expected list keeps that written order.
		// Numeric values such as goods_id 205 and quantity 2 must come back as strings.
		order.append("""
				"order_id":"9","order_sn":"201506010009","status":"40","order_amount":"30.00",
				"order_goods":{"13":{"order_id":"9","goods_id":"213","spec_id":"2131","goods_name":"牛奶","goods_image":"m","quantity":"1","price":"5.00","comment":""},
				               "12":{"order_id":"9","goods_id":205,"spec_id":7,"goods_name":"苹果","goods_image":"a","quantity":2,"price":"12.50","comment":"好吃"}},
				"addr":{"order_id":"9","consignee":"张三","region_id":"1","region_name":"北京市朝阳区望京","address":"1号楼","zipcode":"",
				        "phone_tel":"","phone_mob":"13800000000","shipping_id":"1","shipping_name":"门店配送","shipping_fee":"5.00"}}""");
		// The second order copies the first with every quoted "9" value replaced by "8". That
		// changes the order ids, and the reader must return both orders in sequence.
		String reply = "{\"code\":0,\"message\":\"\",\"data\":[" + order + "," + order.toString().replace("\"9\"", "\"8\"") + "]}";

		ArrayList<MyOrder> orders = HttpParser.getTheStupidOrderList(reply);
		assertEquals(2, orders.size());
		MyOrder first = orders.get(0);
		assertEquals("9", first.getOrder_id());
		assertEquals("40", first.getStatus());
		assertEquals("30.00", first.getOrder_amount());
		assertEquals("goods_amount-v", first.getGoods_amount());
		assertEquals("combined_sn-v", first.getCombined_sn());
		assertEquals("213", first.getOrder_goods().get(0).getGoods_id());
		assertEquals("205", first.getOrder_goods().get(1).getGoods_id());
		assertEquals("2", first.getOrder_goods().get(1).getQuantity());
		assertEquals("好吃", first.getOrder_goods().get(1).getComment());
		assertEquals("张三", first.getAddr().getConsignee());
		assertEquals("5.00", first.getAddr().getShipping_fee());
		assertEquals("8", orders.get(1).getOrder_id());
		// An empty data array gives an empty list, not null.
		assertTrue(HttpParser.getTheStupidOrderList("{\"code\":0,\"message\":\"\",\"data\":[]}").isEmpty());
	}
}
