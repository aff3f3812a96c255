/*
 * Order detail header: one layout is inflated at construction, and references to its text fields
 * and two optional rows are kept. setRefresh fills them from a MyOrder. It turns the numeric
 * status into a label and hides the payment message row and the invoice row when their data is
 * absent.
 */
package com.calvitec.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.entity.MyOrder;

/**
 * 订单列表头控件
 */
public class OrdersListHeader extends FrameLayout{

	private TextView orders_list_order_status,orders_list_order_sn,orders_list_goods_amount,orders_list_order_time,orders_list_delivery_time;
	private TextView orders_list_payment_name,orders_list_name,orders_list_phone,orders_list_addrdetail,orders_list_wuliu,orders_list_tips_txt;
	private LinearLayout orders_list_tips,orders_list_getdebit;
	private TextView orders_list_billhead,orders_list_billdetail,orders_list_seller;
	
	public OrdersListHeader(Context context) {
		super(context);
		InitLayout();
	}
	public OrdersListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitLayout();
	}
	public OrdersListHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitLayout();
	}
	
	private void InitLayout(){
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.orders_list_header, null);
		orders_list_order_status = (TextView)mView.findViewById(R.id.orders_list_order_status);
		orders_list_order_sn = (TextView)mView.findViewById(R.id.orders_list_order_sn);
		orders_list_goods_amount = (TextView)mView.findViewById(R.id.orders_list_goods_amount);
		orders_list_order_time = (TextView)mView.findViewById(R.id.orders_list_order_time);
		orders_list_delivery_time = (TextView)mView.findViewById(R.id.orders_list_delivery_time);
		orders_list_payment_name = (TextView)mView.findViewById(R.id.orders_list_payment_name);
		
		orders_list_name = (TextView)mView.findViewById(R.id.orders_list_name);
		orders_list_phone = (TextView)mView.findViewById(R.id.orders_list_phone);
		orders_list_addrdetail = (TextView)mView.findViewById(R.id.orders_list_addrdetail);
		orders_list_wuliu = (TextView)mView.findViewById(R.id.orders_list_wuliu);
		orders_list_tips = (LinearLayout)mView.findViewById(R.id.orders_list_tips);
		
		orders_list_getdebit = (LinearLayout)mView.findViewById(R.id.orders_list_getdebit);
		orders_list_tips_txt = (TextView)mView.findViewById(R.id.orders_list_tips_txt);
		orders_list_billhead = (TextView)mView.findViewById(R.id.orders_list_billhead);
		orders_list_billdetail = (TextView)mView.findViewById(R.id.orders_list_billdetail);
		orders_list_seller = (TextView)mView.findViewById(R.id.orders_list_seller);

		addView(mView);
	}
	
	/**设置内容**/
	public void setRefresh(MyOrder mMyOrder){
		String temporderstate = "";
		int orderstate = Integer.parseInt(mMyOrder.getStatus());
		switch(orderstate){
		case 0:
			temporderstate = "订单已取消";
			break;
		case 10:
			temporderstate = "待确定";
			break;
		case 11:
			temporderstate = "待付款";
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
		orders_list_order_status.setText(temporderstate);
		orders_list_order_sn.setText(mMyOrder.getOrder_sn());
		// The amount is shown as given after a ¥ sign, with no number formatting: "88.00" becomes
		// "¥88.00".
		orders_list_goods_amount.setText("¥"+mMyOrder.getOrder_amount());
		orders_list_order_time.setText(mMyOrder.getAdd_time());
		orders_list_delivery_time.setText(mMyOrder.getDelivery_time());
		orders_list_payment_name.setText(mMyOrder.getPayment_name());
		orders_list_name.setText(mMyOrder.getAddr().getConsignee());
		orders_list_phone.setText(mMyOrder.getAddr().getPhone_mob());
		orders_list_addrdetail.setText(mMyOrder.getAddr().getRegion_name());
		orders_list_wuliu.setText(mMyOrder.getAddr().getShipping_name());
		// The tips row is shown only for a non-empty payment message and hidden otherwise, so
		// refreshing with a new order does not leave an old message visible.
		if(!TextUtils.isEmpty(mMyOrder.getPay_message())){
			orders_list_tips_txt.setText(mMyOrder.getPay_message());
			orders_list_tips.setVisibility(View.VISIBLE);
		}else{
			orders_list_tips.setVisibility(View.GONE);
		}
		// The invoice row also stays hidden when the invoice number is the literal text "null";
		// when the row is shown, both the bill title and the bill detail display the invoice
		// number.
		if((!TextUtils.isEmpty(mMyOrder.getInvoice_no()))&&(!mMyOrder.getInvoice_no().equals("null"))){
			orders_list_billhead.setText(mMyOrder.getInvoice_no());
			orders_list_billdetail.setText(mMyOrder.getInvoice_no());
			orders_list_getdebit.setVisibility(View.VISIBLE);
		}else{
			orders_list_getdebit.setVisibility(View.GONE);
		}
		// The seller name is set whether or not the optional rows are shown.
		orders_list_seller.setText(mMyOrder.getSeller_name());
	}
	
	
}
