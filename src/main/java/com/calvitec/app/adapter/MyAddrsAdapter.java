/*
 * Lists the user's saved delivery addresses, filling each row's consignee, mobile number, region
 * and street address from an Addrs. Every row's edit button uses this adapter as one shared click
 * listener. Each button's tag carries that row's Addrs, so onClick knows which address to open
 * without looking up a position. ViewHolder caching keeps findViewById to once per inflated row.
 */
package com.calvitec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.entity.Addrs;
import com.calvitec.app.ui.AddAddressActivity;

import java.util.ArrayList;

/**
 * 收货地址列表。每行显示收货人、手机、地区和详细地址，带“编辑”按钮。
 * 编辑：以 extra "CHANGE"（该地址对象）打开 AddAddressActivity，保存成功后返回码 2，
 * MyAddressActivity 收到后重新拉取列表。
 * mContext 必须是 Activity（打开编辑页要用到）。
 */
@SuppressLint("InflateParams")
public class MyAddrsAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<Addrs> mListData;

	public MyAddrsAdapter(Context mContext, ArrayList<Addrs> mListData) {
		super();
		this.mContext = mContext;
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not identify an address.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.tv_addrdetail = (TextView) convertView.findViewById(R.id.tv_addrdetail);
			holder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Addrs item = mListData.get(position);
		holder.tv_name.setText(item.getConsignee());
		holder.tv_mobile.setText(item.getPhone_mob());
		holder.tv_addr.setText(item.getRegion_name());
		holder.tv_addrdetail.setText(item.getAddress());
		// 按钮的 tag 是地址对象本身
		holder.tv_change.setTag(item);
		// The tag is reassigned on every bind, so a recycled button always refers to the address
		// now on screen, not the row it was first built for.
		holder.tv_change.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is read before the id check. Only tv_change buttons get a tag here, so the cast
		// holds for the one case that is handled.
		Addrs addrs = (Addrs) v.getTag();
		switch (v.getId()) {
		case R.id.tv_change:
			Intent intent = new Intent(mContext, AddAddressActivity.class);
			// The Addrs object goes in as an extra, so it must be one of the Serializable or
			// Parcelable types that putExtra accepts. The host activity receives request code 0 in
			// onActivityResult.
			intent.putExtra("CHANGE", addrs);
			((Activity) mContext).startActivityForResult(intent, 0);
			((Activity) mContext).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
			break;
		default:
			break;
		}
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_addr;
		TextView tv_addrdetail;
		TextView tv_change;
	}
}
