/*
 * Shows an order confirmation screen built from the cart, address, shipping, payment, invoice and
 * delivery-slot data passed in the launching Intent. The user can change the address, payment
 * method, invoice and delivery time here, and then submit the order to the server. onCreate reads
 * the extras, initView binds the views and shows the starting amount, and fillData copies the
 * entity values into them; results from child screens come back through onActivityResult, which
 * refreshes only the section that changed. A coupon code must pass couponNetWorkData before
 * submission, and the displayed total is always recomputed from the untouched totalAmtRecord.
 * submitBill posts an OrderSubmitRequest as JSON, then opens the result screen with an
 * online-payment order, a set of child orders or a single order, depending on which keys the
 * response data carries.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.GoodsListAdapter;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.Addrs;
import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.entity.CartGood;
import com.calvitec.app.entity.ChildOrder;
import com.calvitec.app.entity.Chit_SN;
import com.calvitec.app.entity.Chit_SNStatus;
import com.calvitec.app.entity.DeliverDateFirst;
import com.calvitec.app.entity.DeliverDateTwo;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.InvoiceInfo;
import com.calvitec.app.entity.OnlinePayments;
import com.calvitec.app.entity.OrderInfoOnline;
import com.calvitec.app.entity.OrderSubmitRequest;
import com.calvitec.app.entity.OrderSubmitResponse;
import com.calvitec.app.entity.PaymentInfo;
import com.calvitec.app.entity.SelectGoodRecids;
import com.calvitec.app.entity.ShipingInfo;
import com.calvitec.app.entity.biz.Chit_SNStatusParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnDeliverDateListener;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utility;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.calvitec.app.view.DeliverDate;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitOrdersActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Selected payment method. Its name is shown, its method string is passed to
     * PaymentMethodActivity as the Intent action, and its id and method go into the submit
     * request. It is replaced when a RESULT_SELECT_PAYMENT result arrives.
     */
    private PaymentInfo paymentInfo;

    private TextView receiveName;
    private TextView receiveMobile;
    private TextView receiveAddress;
    private TextView receiveTime;
    private TextView deliveryChannel;
    private TextView paymentChannel;
    /**
     * Buyer message field. fillData clears it, and submitBill sends its raw, untrimmed text as the
     * postscript.
     */
    private EditText billTips;
    private TextView billHead;
    private TextView billDetail;
    /**
     * Coupon code input. Before submitBill may run, its trimmed text must be empty or equal
     * temporary with hasCoupon set.
     */
    private EditText coupon;
    /**
     * Payable amount prefixed with ¥. It is first set from the AMOUNT extra and later from the
     * coupon-adjusted totalAmt.
     */
    private TextView billAmount;
    private Button btnSubmit;
    private ListView goodsListview;

    /**
     * Only its title and content are displayed; submitBill always sends an empty invoice id.
     */
    private InvoiceInfo invoiceInfo;

    /**
     * Cart grouped into CartGood entries. GoodsListAdapter renders it, and submitBill walks it to
     * collect the rec_id of every good.
     */
    private ArrayList<CartGood> cart;

    /**
     * Index 0 is always the address that is displayed and submitted. A newly chosen address is
     * inserted at the front, and older entries stay behind it.
     */
    private ArrayList<Addrs> address;

    /**
     * Shipping method whose name is displayed and whose id is sent with the order.
     */
    private ShipingInfo shipping;

    private TextView title;

    /**
     * Request codes passed to startActivityForResult. onActivityResult dispatches on resultCode,
     * so these values are not read there.
     */
    private static final int REQUEST_SET_ADDRESS = 1;

    private static final int REQUEST_SELECT_PAYMETHOD = 2;

    /**
     * Result codes matched against resultCode in onActivityResult. The values 1 to 3 differ from
     * RESULT_CANCELED (0) and RESULT_OK (-1).
     */
    public static final int RESULT_SET_ADDRESS = 1;

    public static final int RESULT_SELECT_PAYMENT = 2;

    public static final int RESULT_FILL_INVOICE = 3;

    /**
     * totalAmt is the amount currently displayed. totalAmtRecord keeps the original, so each
     * coupon check subtracts from the full amount: with "100", a 20 coupon gives "80", and
     * checking a 30 coupon afterwards gives "70", not "50".
     */
    private String totalAmt;
    private String totalAmtRecord;

    private DataLoadingDialog dialog;

    /**
     * Delivery days, each holding a list of time slots. The picker reports a day index and a slot
     * index into this list.
     */
    private ArrayList<DeliverDateFirst> deliverytime;

    private RelativeLayout sub_relative;

    /**
     * Built lazily on the first call to showDeliverDate and reused for every later open and close.
     */
    private PopupWindow mdataPopupWindow;

    private ScarRecord mScarRecord;// 该类用来管理购物车

    // 选中时候的日期
    protected String selected_date;

    // 选中时候的时间
    protected String selected_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The extras are read first, then initView runs because it needs
        // totalAmt for the amount text, then fillData runs because it writes into the views
        // initView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_orders);
        mScarRecord = new ScarRecord(SubmitOrdersActivity.this);
        paymentInfo = (PaymentInfo) getIntent().getSerializableExtra(
                "paymentInfo");
        // These casts are unchecked, so each extra must hold a serialized object of the matching
        // type or the later reads fail.
        address = (ArrayList<Addrs>) getIntent().getSerializableExtra("address");
        shipping = (ShipingInfo) getIntent().getSerializableExtra("shipping");
        cart = (ArrayList<CartGood>) getIntent().getSerializableExtra("cart");
        invoiceInfo = (InvoiceInfo) getIntent().getSerializableExtra(
                "invoiceInfo");
        deliverytime = (ArrayList<DeliverDateFirst>) getIntent()
                .getSerializableExtra("deliverytime");
        totalAmt = getIntent().getStringExtra("AMOUNT");
        // Unmodified copy used as the base for every coupon calculation.
        totalAmtRecord = totalAmt;
        initView();
        fillData();
        // A coupon must be checked on this screen before it is accepted at submit time.
        hasCoupon = false;
    }

    /**
     * shipping, paymentInfo, invoiceInfo and cart are dereferenced without checks, so they must be
     * present. address alone may be null or empty, in which case fillAddress leaves the address
     * views as they are.
     */
    protected void fillData() {
        fillAddress();
        deliveryChannel.setText(shipping.getShipping_name());
        fillPaymentInfo();
        billTips.setText("");
        fillInvoice();
        initGoodsList();
    }

    private void fillInvoice() {
        billHead.setText(invoiceInfo.getTitle());
        billDetail.setText(invoiceInfo.getContent());
    }

    /**
     * The height helper is called after setAdapter so that it works with the adapter just
     * attached.
     */
    private void initGoodsList() {
        GoodsListAdapter adapter = new GoodsListAdapter(this, cart);
        goodsListview.setAdapter(adapter);
        Utility.setListViewHeightBasedOnChildren(goodsListview);
    }

    private void initView() {
        sub_relative = (RelativeLayout) findViewById(R.id.sub_relative);
        ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
        back_activity.setOnClickListener(this);
        back_activity.setVisibility(View.VISIBLE);
        dialog = new DataLoadingDialog(this);
        title = (TextView) findViewById(R.id.title_sample_txt);
        title.setText("确认订单");
        // Tapping the address row opens the address chooser; its result is handled under
        // RESULT_SET_ADDRESS.
        findViewById(R.id.tv_addr).setOnClickListener(this);

        receiveName = (TextView) findViewById(R.id.tv_name);
        receiveMobile = (TextView) findViewById(R.id.tv_mobile);
        receiveAddress = (TextView) findViewById(R.id.tv_addrdetail);

        findViewById(R.id.ll_time).setOnClickListener(this);
        receiveTime = (TextView) findViewById(R.id.tv_date);

        findViewById(R.id.ll_wuliu).setOnClickListener(this);
        deliveryChannel = (TextView) findViewById(R.id.tv_wuliu);

        findViewById(R.id.ll_paytype).setOnClickListener(this);
        paymentChannel = (TextView) findViewById(R.id.tv_paytype);

        findViewById(R.id.ll_tips).setOnClickListener(this);
        billTips = (EditText) findViewById(R.id.tips);

        findViewById(R.id.ll_getdebit).setOnClickListener(this);
        billHead = (TextView) findViewById(R.id.tv_billhead);
        billDetail = (TextView) findViewById(R.id.tv_billdetail);

        coupon = (EditText) findViewById(R.id.et_coupon);
        findViewById(R.id.btn_captcha).setOnClickListener(this);
        billAmount = (TextView) findViewById(R.id.tv_amount);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        goodsListview = (ListView) findViewById(R.id.goodslist);
        // Double.parseDouble throws NullPointerException on a missing extra and
        // NumberFormatException on non-numeric text, so AMOUNT must be a number string. "#.##"
        // keeps at most two decimals and drops trailing zeros: "100.00" shows "¥100" and "59.90"
        // shows "¥59.9".
        billAmount.setText("¥"
                + new DecimalFormat("#.##").format(Double.parseDouble(totalAmt)));
    }

    private void fillAddress() {
        // Only the first entry is shown, matching the address that submitBill sends.
        if (address != null && address.size() > 0) {
            receiveName.setText(address.get(0).getConsignee());
            receiveAddress.setText(address.get(0).getAddress());
            receiveMobile.setText(address.get(0).getPhone_mob());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode. A cancelled child returns 0 and RESULT_OK is -1, so neither
        // matches and data is never read in those cases. Each branch reads its own extra and
        // refreshes only its own section.
        switch (resultCode) {
            case RESULT_SET_ADDRESS:
                Addrs addrInfo = (Addrs) data.getSerializableExtra("ADDRS");
                // The new address goes in front so that both fillAddress and submitBill, which
                // read index 0, use it.
                address.add(0, addrInfo);
                fillAddress();
                break;
            case RESULT_SELECT_PAYMENT:
                paymentInfo = (PaymentInfo) data.getSerializableExtra("PAY");
                fillPaymentInfo();
                break;
            case RESULT_FILL_INVOICE:
                invoiceInfo = (InvoiceInfo) data
                        .getSerializableExtra("INVOICE");
                fillInvoice();
                break;
            default:
                break;
        }
    }

    private void fillPaymentInfo() {
        paymentChannel.setText(paymentInfo.getPayment_name());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_activity:
                backActivity();
                break;
            case R.id.btn_submit:
                // Name, mobile and address text must all be non-empty before any coupon or network
                // step runs.
                if (!TextUtils.isEmpty(receiveAddress.getText())
                        && !TextUtils.isEmpty(receiveName.getText())
                        && !TextUtils.isEmpty(receiveMobile.getText())) {
                    // A non-empty code is accepted only if it was checked and has not been edited
                    // since. For example, if "A1" was validated and the user then types "A2", the
                    // toast appears and nothing is submitted until "A2" is checked.
                    if (!TextUtils.isEmpty(coupon.getText().toString().trim())) {
                        if (!hasCoupon
                                || !coupon.getText().toString().trim()
                                .equals(temporary)) {
                            Utils.showToastSHORT("请先验证优惠码！");
                            break;
                        }
                    }

                    // An empty field clears temporary, so a code validated earlier is not sent as
                    // chit_num.
                    if (TextUtils.isEmpty(coupon.getText().toString().trim())) {
                        temporary = "";
                    }
                    // 提交真实订单
                    submitBill();
                } else {
                    Utils.showToastSHORT("请填写收货信息后再进行提交！");
                }
                break;
            case R.id.tv_addr:
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.setAction("SETADDRESS");
                startActivityForResult(intent, REQUEST_SET_ADDRESS);
                break;
            case R.id.ll_time:
                showDeliverDate();
                break;
            case R.id.ll_paytype:
                Intent paymeth = new Intent(this, PaymentMethodActivity.class);
                // The current payment method string travels as the Intent action.
                paymeth.setAction(paymentInfo.getPayment_method());
                startActivityForResult(paymeth, REQUEST_SELECT_PAYMETHOD);
                break;
            case R.id.ll_getdebit:
                Intent invoice = new Intent(this, ClaimInvoiceActivity.class);
                startActivityForResult(invoice, 0);
                break;
            case R.id.btn_captcha:
                // An empty trimmed code shows a toast and makes no network call.
                String temp = coupon.getText().toString().trim();
                if (TextUtils.isEmpty(temp)) {
                    Utils.showToastSHORT("请先填写优惠码！");
                    break;
                }
                // 验证优惠卷可用性
                couponNetWorkData(temp);
                break;
            default:
                break;
        }

    }

    /**
     * Toggles the delivery-time popup. The listener callbacks call this method while the popup is
     * showing, which is how they close it.
     */
    private void showDeliverDate() {
        if (mdataPopupWindow == null) {
            DeliverDate mDeliverDate = new DeliverDate(SubmitOrdersActivity.this);
            // 初始化时间回调时间
            mDeliverDate.InitLayout(deliverytime, mOnDeliverDateListener);
            // A full-screen popup around a DeliverDate view, which is initialised with the
            // delivery days and the selection listener.
            mdataPopupWindow = new PopupWindow(mDeliverDate,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mdataPopupWindow.setFocusable(true);
            mdataPopupWindow.setTouchable(true);
            mdataPopupWindow.setOutsideTouchable(true);
            // A transparent background is set because, on older platform releases, a PopupWindow
            // without a background drawable is not dismissed by outside touches or the back key.
            mdataPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.color.transparent));
            mdataPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (mdataPopupWindow.isShowing()) {
            mdataPopupWindow.dismiss();
        } else {
            // update is called before showAtLocation, and the popup is centred over the root
            // layout.
            mdataPopupWindow.update();
            mdataPopupWindow.showAtLocation(sub_relative, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 时间回调
     */
    private OnDeliverDateListener mOnDeliverDateListener = new OnDeliverDateListener() {

        // day indexes deliverytime and hour indexes that day's slot list. For example, day 1 and
        // hour 2 select the second day's third slot. The date and time are stored for submitBill,
        // and the combined "day time" text is shown.
        @Override
        public void onSelect(int day, int hour) {
            selected_date = deliverytime.get(day).getUser_day();
            selected_time = deliverytime.get(day).getTime().get(hour).getHour();
            receiveTime
                    .setText(new StringBuilder(String.valueOf(deliverytime.get(day)
                            .getUser_day())).append(" ").append(selected_time)
                            .toString());
            // The popup is showing at this point, so this call dismisses it.
            showDeliverDate();
        }

        @Override
        public void onRegiondismiss() {
            // The picker's dismiss region also closes the popup through the same toggle.
            showDeliverDate();
        }
    };

    /**
     * 提交订单
     */
    private void submitBill() {
        // The dialog is shown before any work starts. Every path below, the catch blocks included,
        // dismisses it unless the activity is finishing.
        dialog.show();
        try {
            // 获取选中商品记录id
            ArrayList<String> selectedAll = mScarRecord
                    .getSelectedAll(Integer.parseInt(CommonPreference
                            .getInstance().getUserId()));
            // This id list is only logged. The rec_ids actually sent are collected from cart
            // further down.
            SelectGoodRecids rec = new SelectGoodRecids();
            rec.setRec_ids(selectedAll);
            L.e(new Gson().toJson(rec));
            OrderSubmitRequest request = new OrderSubmitRequest();
            // If the address list is empty, get(0) throws, and the outer catch reports the generic
            // failure.
            request.setAddr_id(address.get(0).getAddr_id());// 收货地址ID
            // temporary holds the validated code, or "" when the field was left empty.
            request.setChit_num(temporary);// 优惠码
            // The chosen slot is sent only when both a date and a time were picked; otherwise the
            // fixed default text is sent.
            if (!TextUtils.isEmpty(selected_date)
                    && !TextUtils.isEmpty(selected_time))
                // 送货指定时间
                request.setDelivery_time(new StringBuilder(selected_date)
                        .append(" ").append(selected_time).toString());
            else
                request.setDelivery_time("默认半小时送达");
            request.setInvoice_id(""); // 暂未使用
            request.setPayment_id(paymentInfo.getPayment_id());// 支付方式ID
            request.setPayment_method(paymentInfo.getPayment_method());// 支付方式
            request.setPostscript(billTips.getText().toString());// 买家留言
            // Flattens every good of every cart group into one list in cart order. For example,
            // two groups holding 2 and 1 goods give three ids. Appending "" turns each rec_id into
            // a String.
            ArrayList<String> recids = new ArrayList<String>();
            for (CartGood car : cart) {
                for (int i = 0; i < car.getGoods().size(); i++) {
                    recids.add(car.getGoods().get(i).getRec_id() + "");
                }
            }
            request.setRec_ids(recids);
            request.setShipping_id(shipping.getShipping_id());// 配送方式ID

            // The request is serialized to JSON with Gson and sent as a UTF-8 body.
            StringEntity stringEntity = new StringEntity(new Gson().toJson(request), "UTF-8");
            // The user's atom value is appended as a query parameter of the submit endpoint.
            HttpUtil.postEntity(
                    SubmitOrdersActivity.this,
                    "http://www.shop.example/api.php?app=order&act=submit&atom="
                            + CommonPreference.getInstance().getUserAtom(),
                    stringEntity, null,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // The toast is skipped when the activity is finishing, but the dialog
                            // is always dismissed.
                            if (!isFinishing()) {
                                Utils.showToastSHORT(AppInit
                                        .getContext()
                                        .getString(
                                                R.string.network_data_parse_fail));
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            // When the activity is finishing, the whole response is ignored, the
                            // dismiss included.
                            if (!isFinishing()) {
                                L.i(responseString);
                                try {
                                    BaseInfo base = HttpParser
                                            .getBaseState(responseString);
                                    // Code 0 means the order was created. Any other code shows the
                                    // server message and keeps the screen open.
                                    if (base.getCode() == 0) {
                                        OrderSubmitResponse response = new OrderSubmitResponse();
                                        JSONObject json = new JSONObject(
                                                responseString);

                                        JSONObject data = json
                                                .getJSONObject("data");
                                        Gson gson = new Gson();
                                        // 在线支付
                                        if (data.has("payments")) {
                                            OrderInfoOnline orderInfo = new OrderInfoOnline();
                                            // The presence of combined_sn chooses between
                                            // combined-order fields and single-order fields.
                                            // getString throws JSONException on any missing key,
                                            // which the catch below reports.
                                            if (data.has("combined_sn")) {
                                                orderInfo.setPayment_method(data
                                                        .getString("payment_method"));
                                                orderInfo
                                                        .setOrder_amount(data
                                                                .getString("order_amount"));
                                                orderInfo.setBuyer_id(data
                                                        .getString("buyer_id"));
                                                orderInfo
                                                        .setCombined_id(data
                                                                .getString("combined_id"));
                                                orderInfo.setCombined_sn(data
                                                        .getString("combined_sn"));
                                            } else {
                                                orderInfo.setOrder_id(data
                                                        .getString("order_id"));
                                                orderInfo.setOrder_sn(data
                                                        .getString("order_sn"));
                                                orderInfo
                                                        .setOrder_amount(data
                                                                .getString("order_amount"));
                                                orderInfo.setBuyer_id(data
                                                        .getString("buyer_id"));
                                                orderInfo.setDiscount(data
                                                        .getString("discount"));
                                                orderInfo
                                                        .setDelivery_time(data
                                                                .getString("delivery_time"));
                                                orderInfo
                                                        .setPayment_method(data
                                                                .getString("payment_method"));
                                            }

                                            L.e(orderInfo.toString());

                                            // Only the first key of the payments object is used.
                                            // For {"p1": {...}}, name is "p1" and that inner
                                            // object becomes OnlinePayments. An empty payments
                                            // object makes names() return null, so the call throws
                                            // and the catch below reports it.
                                            String name = data.getJSONObject(
                                                    "payments").names()
                                                    .getString(0);
                                            OnlinePayments payments = gson
                                                    .fromJson(
                                                            data.getJSONObject(
                                                                    "payments")
                                                                    .getJSONObject(
                                                                            name)
                                                                    .toString(),
                                                            OnlinePayments.class);
                                            orderInfo.setPayments(payments);

                                            Intent intent = new Intent(
                                                    SubmitOrdersActivity.this,
                                                    SubmitOrdersResultActivity.class);
                                            intent.putExtra("ONLINE_ORDER",
                                                    orderInfo);
                                            startActivity(intent);
                                        } // 多个子订单
                                        else if (data.has("child_order")) {
                                            // child_order is an object keyed by child order. Each
                                            // value is parsed into a ChildOrder, in the order that
                                            // names() returns.
                                            JSONObject childorder = data
                                                    .getJSONObject("child_order");
                                            JSONArray ordernames = childorder
                                                    .names();
                                            ArrayList<ChildOrder> orderlist = new ArrayList<ChildOrder>();
                                            for (int i = 0; i < ordernames
                                                    .length(); i++) {
                                                ChildOrder order = gson
                                                        .fromJson(
                                                                childorder
                                                                        .getJSONObject(
                                                                                ordernames
                                                                                        .get(i)
                                                                                        .toString())
                                                                        .toString(),
                                                                ChildOrder.class);
                                                orderlist.add(order);
                                            }
                                            // The combined totals sit beside child_order in data,
                                            // and each is required by getString.
                                            response.setChild_order(orderlist);
                                            response.setCombined_id(data
                                                    .getString("combined_id"));
                                            response.setCombined_sn(data
                                                    .getString("combined_sn"));
                                            response.setDiscount(data
                                                    .getString("discount"));
                                            response.setFreight_amount(data
                                                    .getString("freight_amount"));
                                            response.setGoods_amount(data
                                                    .getString("goods_amount"));
                                            response.setOrder_amount(data
                                                    .getString("order_amount"));
                                            response.setPayment_method(data
                                                    .getString("payment_method"));
                                            L.e(response.toString());
                                            Intent intent = new Intent(
                                                    SubmitOrdersActivity.this,
                                                    SubmitOrdersResultActivity.class);
                                            intent.putExtra("ORDERS", response);
                                            startActivity(intent);
                                        } // 单个订单
                                        else {
                                            // With neither key present, the whole data object is
                                            // parsed as a single ChildOrder.
                                            ChildOrder order = gson.fromJson(
                                                    data.toString(),
                                                    ChildOrder.class);
                                            Intent intent = new Intent(
                                                    SubmitOrdersActivity.this,
                                                    SubmitOrdersResultActivity.class);
                                            intent.putExtra("ORDER", order);
                                            startActivity(intent);
                                        }
                                        // Every successful branch ends here. The result screen was
                                        // started above, so this one closes with the left-slide
                                        // animation.
                                        finish();
                                        overridePendingTransition(
                                                R.anim.slide_push_left_in,
                                                R.anim.slide_push_left_out);
                                    } else {
                                        Utils.showToastSHORT(base.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.showToastSHORT(AppInit.getContext().getString(
                                            R.string.network_data_parse_fail));
                                }
                                // Runs after both the success and the failure outcome of the
                                // response.
                                dialog.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches failures that happen before the request is sent, such as the user id parse
            // or an empty address list.
            e.printStackTrace();
            if (!isFinishing()) {
                Utils.showToastSHORT(AppInit.getContext().getString(
                        R.string.network_data_parse_fail));
                dialog.dismiss();
            }
        }

    }

    /**
     * 已验证通过的优惠码
     */
    private String temporary;
    /**
     * True only after a check that returned code 0 with a positive discount. Each new check resets
     * it first.
     */
    private boolean hasCoupon;

    /**
     * 检测优惠有效性
     */
    private void couponNetWorkData(final String numerical) {
        // The same dialog as for submission; each callback below dismisses it.
        dialog.show();
        // Cleared before sending, so a failed or pending check leaves submission blocked until a
        // later check succeeds.
        hasCoupon = false;
        try {
            Chit_SN mChit_SN = new Chit_SN();
            mChit_SN.setChit_sn(numerical);
            // The server receives the original amount, never the discounted one, so repeated
            // checks are evaluated against the same total.
            mChit_SN.setGoods_total(Double.parseDouble(totalAmtRecord));
            StringEntity stringEntity = new StringEntity(new Gson().toJson(mChit_SN), "UTF-8");
            HttpUtil.postEntity(
                    SubmitOrdersActivity.this,
                    "http://www.shop.example/api.php?app=order&act=check_coupons&atom="
                            + CommonPreference.getInstance().getUserAtom(),
                    stringEntity, null,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            if (!isFinishing()) {
                                Utils.showToastSHORT("网络连接失败！");
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            if (!isFinishing()) {
                                Chit_SNStatus mChit_SNStatus = Chit_SNStatusParse
                                        .parseJsonMulti(responseString);
                                // data is the discount amount. Only code 0 with a positive amount
                                // accepts the code.
                                if (mChit_SNStatus.getCode() == 0) {
                                    if (mChit_SNStatus.getData() > 0) {
                                        temporary = numerical;
                                        hasCoupon = true;
                                        // 优惠券金额大于0使用优惠券
                                        double tempd = Double
                                                .parseDouble(totalAmtRecord)
                                                - mChit_SNStatus.getData();
                                        totalAmt = new DecimalFormat("#.##")
                                                .format(tempd > 0 ? tempd : 0);
                                        billAmount.setText("¥" + totalAmt);
                                        Utils.showToastSHORT("验证成功，优惠卷优惠了¥"
                                                + new DecimalFormat("#.##")
                                                .format(mChit_SNStatus
                                                        .getData()));
                                    } else {
                                        // Code 0 with a zero or negative discount shows the server
                                        // message, and hasCoupon stays false.
                                        Utils.showToastSHORT(mChit_SNStatus
                                                .getMessage());
                                    }
                                } else {
                                    Utils.showToastSHORT(mChit_SNStatus
                                            .getMessage());
                                }
                                dialog.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached when totalAmtRecord cannot be parsed or the request body cannot be built.
            e.printStackTrace();
            if (!isFinishing()) {
                Utils.showToastSHORT(AppInit.getContext().getString(
                        R.string.network_data_parse_fail));
                dialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and auto-repeat events are ignored. The method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按之前的动作 关闭页面的动画
            backActivity();
        }
        return false;
    }

    /**
     * Closes the screen with the right-slide animation; the back icon and the back key both use
     * it.
     */
    private void backActivity() {
        // 结束页面
        finish();
        // 退出动画
        overridePendingTransition(R.anim.slide_push_right_in,
                R.anim.slide_push_right_out);
    }
}
