/*
 * Binds a list of MyOrder records to order summary rows, each showing the order number, amount,
 * time, payment name, a status label, an optional pay button and a horizontal RecyclerView of the
 * order's goods. The constructor computes one thumbnail width and height, and getView hands them
 * to a MyOrderRecyclerAdapter built for each bound row, so all goods cells share one size.
 * Pressing pay on a status-11 row packs the order into an OrderInfoOnline and opens
 * SubmitOrdersResultActivity. Tapping a row opens OrdersListActivity for a result. The Context
 * must be an Activity, because the click handlers cast it.
 */
package com.calvitec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.entity.MyOrder;
import com.calvitec.app.entity.OnlinePayments;
import com.calvitec.app.entity.OrderInfoOnline;
import com.calvitec.app.ui.MyOrdersActivity;
import com.calvitec.app.ui.OrdersListActivity;
import com.calvitec.app.ui.SubmitOrdersResultActivity;
import com.calvitec.app.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyOrderListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyOrder> list;
	/**
	 * Width of one goods thumbnail in dip, shared by every row; it is converted to pixels only
	 * when passed to the inner adapter.
	 */
	private float itemWidthDip;
	private int itemHeightPx;

	public MyOrderListAdapter(final Context context, final ArrayList<MyOrder> list) {
		this.context = context;
		this.list = list;

		// Subtracts ten item paddings and one like padding, each converted from px to dip, from
		// Utils.maxWidthDpi, then divides by 3.5 so about three and a half cells fit across; e.g.
		// 360 dip with paddings of 4 and 10 dip gives (360 − 40 − 10) / 3.5 ≈ 88.6 dip.
		itemWidthDip = (Utils.maxWidthDpi - Utils.px2dip(Utils.getPxDimensionPixelSize(R.dimen.homepage_footer_item_padding)) * 10 - Utils
				.px2dip(Utils.getPxDimensionPixelSize(R.dimen.homepage_footer_like_padding))) / 3.5f;
		// Height is 1.4 times the width, converted to px; 88.6 dip becomes about 124 dip before
		// conversion.
		itemHeightPx = Utils.dip2px(itemWidthDip * 1.4f);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView orderamt, orderno, orderstate, ordertime, paytype;
		Button pay;
		RecyclerView recyclerView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_orders_item, null);
			holder = new ViewHolder();
			holder.orderamt = (TextView) convertView.findViewById(R.id.orderamt);
			holder.pay = (Button) convertView.findViewById(R.id.btn_submit);
			holder.orderno = (TextView) convertView.findViewById(R.id.orderno);
			holder.orderstate = (TextView) convertView.findViewById(R.id.orderstate);
			holder.ordertime = (TextView) convertView.findViewById(R.id.ordertime);
			holder.paytype = (TextView) convertView.findViewById(R.id.paytype);
			holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows may still carry the listener and visibility set for another status, so
		// both are reset before the switch applies this row's state.
		holder.pay.setOnClickListener(null);
		holder.pay.setVisibility(View.GONE);
		String temporderstate = "";
		// Status must be a numeric string, or Integer.parseInt throws; a code that matches no case
		// leaves the label empty and the button hidden.
		int orderstate = Integer.parseInt(list.get(position).getStatus());
		switch (orderstate) {
			case 0:
				temporderstate = "订单已取消";
				break;
			case 10:
				temporderstate = "待确定";
				holder.pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				holder.pay.setText("立即下单");
				break;
			case 11:
				temporderstate = "待付款";
				holder.pay.setVisibility(View.VISIBLE);
				holder.pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The listener captures position as final and reads the order at that
						// index when clicked, copying its fields into the object sent to the
						// payment result screen.
						OrderInfoOnline mOrderInfoOnline = new OrderInfoOnline();
						mOrderInfoOnline.setOrder_id(list.get(position).getOrder_id());
						mOrderInfoOnline.setBuyer_id(list.get(position).getBuyer_id());
						mOrderInfoOnline.setOrder_amount(list.get(position).getOrder_amount());
						mOrderInfoOnline.setDiscount(list.get(position).getDiscount());
						mOrderInfoOnline.setOrder_sn(list.get(position).getOrder_sn());
						mOrderInfoOnline.setDelivery_time(list.get(position).getDelivery_time());
						mOrderInfoOnline.setPayment_method(list.get(position).getPayment_method());
						mOrderInfoOnline.setCombined_sn(list.get(position).getCombined_sn());

						OnlinePayments payments = new OnlinePayments();
						payments.setPayment_name("在线支付");
						payments.setPayment_desc(list.get(position).getDelivery_time());
						mOrderInfoOnline.setPayments(payments);

						Intent intent = new Intent(context, SubmitOrdersResultActivity.class);
						intent.putExtra("ONLINE_ORDER", mOrderInfoOnline);
						intent.putExtra("myorder", "yes");
						((Activity) context).startActivity(intent);

					}
				});
				holder.pay.setText("立即付款");
				break;
			case 20:
				temporderstate = "已支付";
				break;
			case 30:
				temporderstate = "已发货";
				break;
			case 40:
				temporderstate = "交易完成";
				break;
		}

		holder.orderstate.setText(temporderstate);

		holder.orderno.setText(list.get(position).getOrder_sn());
		holder.orderamt.setText("￥" + list.get(position).getOrder_amount());
		holder.ordertime.setText(list.get(position).getAdd_time());

		// A null or empty payment name falls back to the same fixed label used as the payment name
		// when launching payment.
		if (TextUtils.isEmpty(list.get(position).getPayment_name()))
			holder.paytype.setText("在线支付");
		else
			holder.paytype.setText(list.get(position).getPayment_name());

		// The goods strip is set to full width and exactly one thumbnail height by changing its
		// existing LayoutParams in place.
		ViewGroup.LayoutParams lp = holder.recyclerView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = itemHeightPx;
		holder.recyclerView.setHasFixedSize(true);

		// A new horizontal layout manager and inner adapter are created on every bind, replacing
		// whatever a recycled row held, so the strip always shows this row's goods.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		holder.recyclerView.setLayoutManager(layoutManager);

		MyOrderRecyclerAdapter mRecycleradapter = new MyOrderRecyclerAdapter(context, list.get(position).getOrder_goods(), Utils
				.dip2px(itemWidthDip), itemHeightPx);
		holder.recyclerView.setAdapter(mRecycleradapter);

		// The row position is used as the request code, so onActivityResult in the hosting
		// Activity receives it and can tell which order was opened.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntnet = new Intent(context, OrdersListActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("Activity", MyOrdersActivity.Tag);
				mBundle.putSerializable("MyOrder", (Serializable) list.get(position));
				mIntnet.putExtras(mBundle);
				((Activity) context).startActivityForResult(mIntnet, position);
				((Activity) context).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
			}
		});
		return convertView;
	}

}
