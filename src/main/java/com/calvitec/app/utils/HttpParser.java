/*
 * Turns JSON response text from the server into entity objects. getResponse maps a whole document
 * onto any class through Gson, and getBaseState pulls only the integer code and message into a
 * BaseInfo. getTheStupidOrderList walks a "data" array, copying each order's fields and its
 * address by hand while letting Gson build each ordered good. Parsing uses the app's own
 * JSONObject and JSONArray types, and no method here catches anything, so parse failures reach the
 * caller as exceptions.
 */
package com.calvitec.app.utils;

import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.entity.MyOrder;
import com.calvitec.app.entity.OrderAddr;
import com.calvitec.app.entity.OrderGood;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONException;
import com.calvitec.app.entity.base.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 从接口获取数据 并解析成数据对象
 *
 */
public class HttpParser {

    public static <T> T getResponse(Class<T> pClazz, String jsonString) {
        // A new Gson on every call; fields are matched by JSON name, and a null or empty string
        // yields null.
        Gson gson = new Gson();
        return gson.fromJson(jsonString, pClazz);
    }

    /**
     * 获取状态
     *
     * @param jsonStr
     * @throws Exception
     */
    public static BaseInfo getBaseState(String jsonStr) throws Exception {
        BaseInfo base = new BaseInfo();
        // Any other keys in the response are ignored; "code" must read as an int and "message" as
        // a string.
        JSONObject json = new JSONObject(jsonStr);
        base.setCode(json.getInt("code"));
        base.setMessage(json.getString("message"));
        return base;
    }

    public static ArrayList<MyOrder> getTheStupidOrderList(String rspStr) throws JSONException {
        // Expects a top-level object shaped like {"data": [order, ...]}; an empty array yields an
        // empty list.
        JSONArray array = new JSONObject(rspStr).getJSONArray("data");
        // One Gson instance is reused for every good of every order.
        Gson gson = new Gson();
        ArrayList<MyOrder> list = new ArrayList<MyOrder>();
        for (int i = 0; i < array.length(); i++) {
            MyOrder order = new MyOrder();
            JSONObject orderjson = array.getJSONObject(i);
            // Every order field, amounts and times included, is read and stored as a string, and
            // each key is read directly, so the response must carry all of them.
            order.setAnonymous(orderjson.getString("anonymous"));
            order.setBuyer_email(orderjson.getString("buyer_email"));
            order.setSeller_name(orderjson.getString("seller_name"));
            order.setFreight(orderjson.getString("freight"));
            order.setPay_message(orderjson.getString("pay_message"));
            order.setShip_time(orderjson.getString("ship_time"));
            order.setDelivery_time(orderjson.getString("delivery_time"));
            order.setInvoice_no(orderjson.getString("invoice_no"));
            order.setType(orderjson.getString("type"));
            order.setAdd_time(orderjson.getString("add_time"));
            order.setPayment_name(orderjson.getString("payment_name"));
            order.setOrder_sn(orderjson.getString("order_sn"));
            order.setPayment_id(orderjson.getString("payment_id"));
            order.setInvoice_id(orderjson.getString("invoice_id"));
            order.setEvaluation_time(orderjson.getString("evaluation_time"));
            order.setPayment_method(orderjson.getString("payment_method"));
            order.setOrder_id(orderjson.getString("order_id"));
            order.setBuyer_name(orderjson.getString("buyer_name"));
            order.setEvaluation_status(orderjson.getString("evaluation_status"));
            order.setStatus(orderjson.getString("status"));
            order.setFinished_time(orderjson.getString("finished_time"));
            order.setPostscript(orderjson.getString("postscript"));
            order.setPay_alter(orderjson.getString("pay_alter"));
            order.setPay_time(orderjson.getString("pay_time"));
            order.setCombined_sn(orderjson.getString("combined_sn"));
            order.setPayment_code(orderjson.getString("payment_code"));
            order.setOrder_amount(orderjson.getString("order_amount"));
            order.setOut_trade_sn(orderjson.getString("out_trade_sn"));
            order.setExtension(orderjson.getString("extension"));
            order.setSeller_id(orderjson.getString("seller_id"));
            order.setGoods_amount(orderjson.getString("goods_amount"));
            order.setDiscount(orderjson.getString("discount"));
            order.setPay_money(orderjson.getString("pay_money"));
            order.setBuyer_id(orderjson.getString("buyer_id"));
            ArrayList<OrderGood> ordergoods = new ArrayList<OrderGood>();
            // order_goods is an object, not an array: its keys are discarded and each value is
            // re-serialized and mapped by Gson, so {"5": {...}, "9": {...}} yields two goods in
            // the order names() lists them.
            JSONObject goodsarray = orderjson.getJSONObject("order_goods");
            JSONArray goodnames = goodsarray.names();
            for (int j = 0; j < goodnames.length(); j++) {
                ordergoods.add(gson.fromJson(goodsarray.getJSONObject(goodnames.getString(j)).toString(),
                        OrderGood.class));
            }
            order.setOrder_goods(ordergoods);
            JSONObject mAddrJsonObj = orderjson.getJSONObject("addr");
            // The address is copied field by field into a fresh OrderAddr rather than through
            // Gson, so a new address field needs its own line here.
            OrderAddr addr = new OrderAddr();
            addr.setOrder_id(mAddrJsonObj.getString("order_id"));
            addr.setConsignee(mAddrJsonObj.getString("consignee"));
            addr.setRegion_id(mAddrJsonObj.getString("region_id"));
            addr.setRegion_name(mAddrJsonObj.getString("region_name"));
            addr.setAddress(mAddrJsonObj.getString("address"));
            addr.setZipcode(mAddrJsonObj.getString("zipcode"));
            addr.setPhone_tel(mAddrJsonObj.getString("phone_tel"));
            addr.setPhone_mob(mAddrJsonObj.getString("phone_mob"));
            addr.setShipping_id(mAddrJsonObj.getString("shipping_id"));
            addr.setShipping_name(mAddrJsonObj.getString("shipping_name"));
            addr.setShipping_fee(mAddrJsonObj.getString("shipping_fee"));
            order.setAddr(addr);

            // Orders keep the order of the "data" array.
            list.add(order);

        }
        return list;
    }
}
