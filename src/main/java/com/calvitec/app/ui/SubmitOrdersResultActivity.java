/*
 * Shows the outcome of placing an order, or a pending order being paid, from whichever order extra
 * the intent carries. initViews picks the title by the "myorder" flag. It then fills the order
 * number, amount and payment method from the first extra present among ONLINE_ORDER, ORDERS and
 * ORDER. Only the online order shows the pay button; a tap builds the payment string, runs PayTask
 * on a worker thread and updates the button back on the UI thread.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calvitec.app.R;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.ChildOrder;
import com.calvitec.app.entity.OrderInfoOnline;
import com.calvitec.app.entity.OrderSubmitResponse;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.Utils;

/**
 * @Description: 订单提交结果 / 订单支付
 * 由SubmitOrdersActivity打开（ONLINE_ORDER在线支付订单、ORDERS多个子订单、ORDER单个订单），
 * 或由我的订单中的"立即付款"打开（ONLINE_ORDER加上"myorder"）。
 */
public class SubmitOrdersResultActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String Tag = SubmitOrdersResultActivity.class
			.getSimpleName();

	private OrderInfoOnline onlineOrder;

	private Button pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_orders_result);
		boolean isMyOrder = hasExtra("myorder");
		initViews(isMyOrder);
		// 从提交订单页打开时订单已生成：通知购物车刷新，去掉已下单的商品
		if (savedInstanceState == null && !isMyOrder) {
			Utils.startBroadcast(this, Constants.ReceiverUpdateAction, null);
		}
	}

	private void initViews(boolean isMyOrder) {
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title_sample_txt);
		TextView orderTitle = (TextView) findViewById(R.id.order_title_success);
		TextView orderno = (TextView) findViewById(R.id.orderno);
		TextView amount = (TextView) findViewById(R.id.tv_amount);
		TextView paytype = (TextView) findViewById(R.id.tv_paytype);
		pay = (Button) findViewById(R.id.pay);
		pay.setOnClickListener(this);
		Button checkOrder = (Button) findViewById(R.id.check_order);
		checkOrder.setOnClickListener(this);

		// When opened from my orders the order already exists, so the check order button is hidden
		// there.
		if (isMyOrder) {
			title.setText("订单支付");
			orderTitle.setText("订单待付款");
			checkOrder.setVisibility(View.GONE);
		} else {
			title.setText("提交订单");
			orderTitle.setText("订单提交成功！");
		}

		Intent intent = getIntent();
		// The checks run in this order, so an intent carrying several extras is shown as its
		// ONLINE_ORDER; with none of them the text views keep their layout content.
		if (hasExtra("ONLINE_ORDER")) {
			// 在线支付
			onlineOrder = (OrderInfoOnline) intent.getSerializableExtra("ONLINE_ORDER");
			orderno.setText("订单号：" + getTradeNo());
			amount.setText("订单金额：¥" + onlineOrder.getOrder_amount());
			// A missing payments object and an empty name both fall back to the generic online
			// payment label.
			String payName = onlineOrder.getPayments() == null ? null
					: onlineOrder.getPayments().getPayment_name();
			paytype.setText("支付方式：" + (TextUtils.isEmpty(payName) ? "在线支付" : payName));
			pay.setVisibility(View.VISIBLE);
		} else if (hasExtra("ORDERS")) {
			// 多个子订单
			OrderSubmitResponse orders = (OrderSubmitResponse) intent.getSerializableExtra("ORDERS");
			StringBuilder sb = new StringBuilder("订单号：");
			for (ChildOrder order : orders.getChild_order()) {
				sb.append("\n").append(order.getOrder_sn()).append("  ¥")
						.append(order.getOrder_amount());
			}
			orderno.setText(sb.toString());
			amount.setText("订单总额：¥" + orders.getOrder_amount());
			paytype.setText("支付方式：" + getPayMethodName(orders.getPayment_method()));
		} else if (hasExtra("ORDER")) {
			// 单个订单
			ChildOrder order = (ChildOrder) intent.getSerializableExtra("ORDER");
			orderno.setText("订单号：" + order.getOrder_sn());
			amount.setText("订单金额：¥" + order.getOrder_amount());
			paytype.setText("支付方式：" + getPayMethodName(order.getPayment_method()));
		}
	}

	/**
	 * payment_method为"2"是货到付款，其余为在线支付
	 */
	private String getPayMethodName(String payment_method) {
		// Compares with the constant first, so a null payment_method gives the online label
		// instead of throwing.
		return "2".equals(payment_method) ? "货到付款" : "在线支付";
	}

	/**
	 * 支付用的订单号：单个订单为order_sn，合并订单为combined_sn
	 */
	private String getTradeNo() {
		// For example, an empty order_sn with combined_sn C1 gives C1; a non-empty order_sn always
		// wins.
		return TextUtils.isEmpty(onlineOrder.getOrder_sn()) ? onlineOrder.getCombined_sn()
				: onlineOrder.getOrder_sn();
	}

	/**
	 * 由订单自身的字段组成支付请求
	 */
	private String getPayInfo() {
		String tradeNo = getTradeNo();
		StringBuilder sb = new StringBuilder();
		// Each value is quoted and pairs are joined with &; for trade number T and amount 10 the
		// string is out_trade_no="T"&subject="订单T"&total_fee="10".
		sb.append("out_trade_no=\"").append(tradeNo).append("\"");
		sb.append("&subject=\"").append("订单").append(tradeNo).append("\"");
		sb.append("&total_fee=\"").append(onlineOrder.getOrder_amount()).append("\"");
		return sb.toString();
	}

	/**
	 * 支付调用会阻塞，在子线程中进行，结果回到主线程处理
	 */
	private void payOrder() {
		// Disabled before the worker starts so a second tap cannot launch a parallel payment; the
		// failure branch enables it again.
		pay.setEnabled(false);
		final String payInfo = getPayInfo();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = new PayTask(SubmitOrdersResultActivity.this).pay(payInfo);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The screen may have been closed while the blocking call ran, so the
						// views of a finishing activity are left alone.
						if (isFinishing()) {
							return;
						}
						if (PayTask.isPaid(result)) {
							Utils.showToastSHORT("支付成功");
							pay.setVisibility(View.GONE);
						} else {
							Utils.showToastSHORT("支付未完成，订单仍为待付款");
							pay.setEnabled(true);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		case R.id.pay:
			payOrder();
			break;
		case R.id.check_order:
			startActivity(new Intent(this, MyOrdersActivity.class));
			// Finishes this screen so that going back from the order list does not return to the
			// result page.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 点击了返回键
			backActivity();
		}
		return false;
	}

	private void backActivity() {
		finish();
		overridePendingTransition(R.anim.slide_push_right_in,
				R.anim.slide_push_right_out);
	}
}
