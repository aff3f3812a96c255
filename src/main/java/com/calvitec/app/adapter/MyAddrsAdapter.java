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

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.Addrs;
import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.AddAddressActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.CommonDialog;
import com.calvitec.app.view.DataLoadingDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 收货地址列表。每行显示收货人、手机、地区和详细地址，带“编辑”“删除”两个按钮。
 * 编辑：以 extra "CHANGE"（该地址对象）打开 AddAddressActivity，保存成功后返回码 2，
 * MyAddressActivity 收到后重新拉取列表。
 * 删除：确认后请求 member/dropaddress，成功则从列表中移除该行。
 * mContext 必须是 Activity（打开编辑页、弹出确认框都要用到）。
 */
@SuppressLint("InflateParams")
public class MyAddrsAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<Addrs> mListData;
	private DataLoadingDialog dialog;

	public MyAddrsAdapter(Context mContext, ArrayList<Addrs> mListData) {
		super();
		this.mContext = mContext;
		this.mListData = mListData;
		dialog = new DataLoadingDialog(mContext);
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
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Addrs item = mListData.get(position);
		holder.tv_name.setText(item.getConsignee());
		holder.tv_mobile.setText(item.getPhone_mob());
		holder.tv_addr.setText(item.getRegion_name());
		holder.tv_addrdetail.setText(item.getAddress());
		// 按钮的 tag 是地址对象本身，确认框弹出期间列表变动也不会删错行
		holder.tv_change.setTag(item);
		holder.tv_change.setOnClickListener(this);
		holder.tv_delete.setTag(item);
		holder.tv_delete.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		final Addrs addrs = (Addrs) v.getTag();
		switch (v.getId()) {
		case R.id.tv_change:
			Intent intent = new Intent(mContext, AddAddressActivity.class);
			intent.putExtra("CHANGE", addrs);
			((Activity) mContext).startActivityForResult(intent, 0);
			((Activity) mContext).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
			break;
		case R.id.tv_delete:
			final CommonDialog mCommonDialog = new CommonDialog();
			mCommonDialog.setMessage("确定要删除该收货地址吗？");
			mCommonDialog.setPositiveBtn("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAddrOnNet(addrs);
				}
			});
			mCommonDialog.setNegativeBtn("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			mCommonDialog.show(((Activity) mContext).getFragmentManager(), "DELETEADDRESS");
			break;
		default:
			break;
		}
	}

	private void deleteAddrOnNet(final Addrs addrs) {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("app", "member");
		params.put("act", "dropaddress");
		params.put("atom", CommonPreference.getInstance().getUserAtom());
		params.put("addr_id", addrs.getAddr_id());
		HttpUtil.get(null, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (((Activity) mContext).isFinishing())
					return;
				L.i(responseString);
				try {
					BaseInfo base = HttpParser.getBaseState(responseString);
					if (base.getCode() == 0) {
						mListData.remove(addrs);
						notifyDataSetChanged();
						Utils.showToastSHORT("删除成功");
					} else {
						Utils.showToastSHORT(base.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (((Activity) mContext).isFinishing())
					return;
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				dialog.dismiss();
			}
		});
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_addr;
		TextView tv_addrdetail;
		TextView tv_change;
		TextView tv_delete;
	}
}
