/*
 * Form screen for adding a delivery address, or editing one passed in the intent under "CHANGE".
 * Tapping the region field fetches the region list once into mListData, then toggles a SiteSelect
 * popup built on that list. Saving copies the form into a new Addrs and posts it. In edit mode, a
 * successful post is followed by a request that drops the old address id, and only that second
 * success sets the result and closes the screen. One DataLoadingDialog is shown for each request
 * and dismissed in that request's callbacks.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.Addrs;
import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.entity.MemberData;
import com.calvitec.app.entity.MemberStatus;
import com.calvitec.app.entity.biz.MemberParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnSiteListener;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.calvitec.app.view.SiteSelect;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView receiveaddr, title;
	private EditText receivemobile, name, addrdetail;
	private PopupWindow mdataPopupWindow;
	private LinearLayout add_address_linear;
	private DataLoadingDialog dialog;
	private Button submit;
	/**
	 * Filled by getNetWorkData and handed by reference to SiteSelect. It is refilled in place so
	 * the popup sees new data, and while it is empty a tap on the region field fetches it again.
	 */
	private ArrayList<MemberData> mListData;
	/**
	 * region_id is sent with each save. It starts as the edited address's region in edit mode and
	 * is overwritten by every popup selection.
	 */
	private String region_id, biotope_id;
	/**
	 * True only when an address arrived in the intent. It decides whether a successful add is
	 * followed by deleting the old address.
	 */
	boolean actionChange;
	/**
	 * addrs is the address being edited, or null in add mode; add is rebuilt on every save and
	 * read by addAddrOnNet.
	 */
	private Addrs addrs, add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_increase_address);
		 
		 ImageView  back_activity = (ImageView) this.findViewById(R.id.back_activity);
		 back_activity.setOnClickListener(this);
		 back_activity.setVisibility(View.VISIBLE);
		 
		 dialog = new DataLoadingDialog(this);
		 title = (TextView) this.findViewById(R.id.title_sample_txt);
		 title.setText("新增地址");
		 mListData = new ArrayList<MemberData>();
		 add_address_linear = (LinearLayout) findViewById(R.id.add_address_linear);
		 submit = (Button) findViewById(R.id.save);
		 submit.setOnClickListener(this);
		 name = (EditText) findViewById(R.id.receivename);
		 this.receivemobile = (EditText) findViewById(R.id.receivemobile);
		 this.receiveaddr = (TextView) findViewById(R.id.receiveaddr);
		 receiveaddr.setOnClickListener(this);
		 this.addrdetail = (EditText) findViewById(R.id.addrdetail);
		 // A missing extra yields null, which leaves the screen in add mode with an empty form.
		 addrs=(Addrs)getIntent().getSerializableExtra("CHANGE");
		 if(addrs!=null){
			 actionChange=true;
			 title.setText("编辑地址");
			 name.setText(addrs.getConsignee());
			 receivemobile.setText(addrs.getPhone_mob());
			 addrdetail.setText(addrs.getAddress());
			 receiveaddr.setText(addrs.getRegion_name());
			 region_id = addrs.getRegion_id();
		 } 
	}
	/**
	 * Only the first key-down of a back press closes the screen; repeats from a held key are
	 * ignored.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}

	private void backActivity() {
		// The transition override must come right after finish() to apply to this closing.
		finish();
		overridePendingTransition(R.anim.slide_push_right_in,
				R.anim.slide_push_right_out);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		case R.id.receiveaddr:
			// The first tap starts the fetch, and its success callback opens the popup; later taps
			// reuse the cached list and only toggle the popup.
			if(mListData.size()==0){
				getNetWorkData();
			}else{
				this.showRegion();	
			}
			
			break;
		case R.id.save:
			// A new object is built on every save. Its region_name is whatever the field shows, so
			// in edit mode it keeps the stored name unless a new region was picked.
			add=new Addrs();
			add.setAddress(addrdetail.getText().toString());
			add.setConsignee(name.getText().toString());
			add.setPhone_mob(receivemobile.getText().toString());
			add.setRegion_id(region_id);
			add.setRegion_name(receiveaddr.getText().toString()); 
			add.setAddr_id("");
			// Editing adds the new address first, then drops the old one, so a failed add loses nothing
			this.addAddrOnNet();
			break;
		}
	}
	private OnSiteListener mOnSiteListener = new OnSiteListener() {
		@Override
		public void onRegiondismiss() {
			// The popup is showing at this point, so the toggle in showRegion closes it.
			showRegion();
		}
		@Override
		public void onSelect(String region_ids, String region_name,
				String biotope_ids, String biotope_name) {
			region_id = region_ids;
			biotope_id = biotope_ids;
			showRegion();
			// The label is a fixed city prefix followed by both names. For example, region "A" and
			// biotope "B" show as the prefix plus "AB".
			receiveaddr.setText("北京市"+region_name+ biotope_name);
		}
	};
	private void showRegion() {
		// The popup and its SiteSelect are created once, on the first call. Every later call only
		// toggles visibility, so refreshed data must go into the same mListData instance.
		if (mdataPopupWindow == null) {
			SiteSelect mSiteSelect = new SiteSelect(AddAddressActivity.this);
			mSiteSelect.InitLayout(mListData, mOnSiteListener);
			mdataPopupWindow = new PopupWindow(mSiteSelect, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mdataPopupWindow.setFocusable(true);
			mdataPopupWindow.setTouchable(true);
			mdataPopupWindow.setOutsideTouchable(true);
			mdataPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));
			mdataPopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		if (mdataPopupWindow.isShowing()) {
			mdataPopupWindow.dismiss();
		} else {
			mdataPopupWindow.update();
			mdataPopupWindow.showAtLocation(add_address_linear, Gravity.CENTER, 0, 0);
		}
	}
	private void addAddrOnNet() {
		dialog.show();
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("consignee", add.getConsignee()));
			params.add(new BasicNameValuePair("phone_mob", add.getPhone_mob()));
			// Concatenating with "" turns a null region_id into the text "null" instead of a null
			// value.
			params.add(new BasicNameValuePair("region_id", add.getRegion_id()+""));
			params.add(new BasicNameValuePair("region_name", add.getRegion_name()));
			params.add(new BasicNameValuePair("address", add.getAddress()));
			 
			// The fields are sent as a UTF-8 form body, so names and addresses with non-ASCII text
			// arrive intact. If building the body throws, the outer catch handles it.
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8); 
			HttpUtil.postEntity(
					this,
					"http://www.shop.example/api.php?app=member&act=addaddress&atom="
							+ CommonPreference.getInstance().getUserAtom(), entity,null,
					new TextHttpResponseHandler() {
				         @Override
				         public void onSuccess(int statusCode, Header[] headers, String responseString) {
							// A response can arrive after the screen has started closing, so all
							// UI work here is guarded by isFinishing.
							if (!isFinishing()) {
								L.i(responseString);
								try{
									BaseInfo base = HttpParser.getBaseState(responseString);
									int code = base.getCode();
									if (code == 0) { 
										// In edit mode the dialog stays up while deleteAddrOnNet
										// runs, and the return skips the dismiss below.
										if(actionChange){
											deleteAddrOnNet(addrs.getAddr_id());
											return;
										}
										Utils.showToastSHORT("增加成功"); 
										setResult(MyAddressActivity.RESULT_ADD);
										backActivity();
									} else {
										Utils.showToastSHORT(base.getMessage());
									}
							    }catch(Exception e){
									e.printStackTrace();
									Utils.showToastSHORT(AppInit.getContext().getString(
											R.string.network_data_parse_fail));
								}
								dialog.dismiss();
					    } 
				         }
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
					if (!isFinishing()) {
						Utils.showToastSHORT(AppInit.getContext().getString(
								R.string.network_data_parse_fail));
					}
					dialog.dismiss();	
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (!isFinishing()) {
				Utils.showToastSHORT(AppInit.getContext().getString(
						R.string.network_data_parse_fail));
				dialog.dismiss();
			}
		} 
	}
	private void getNetWorkData() {
		dialog.show();
		// The request carries the same app, act and atom keys that the other two requests put into
		// their query strings.
		RequestParams params= new RequestParams();
		params.put("app", "member");
		params.put("act", "region");
		params.put("atom", CommonPreference.getInstance().getUserAtom());
		HttpUtil.get(null, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						if (!isFinishing()) {
							dialog.dismiss();
							MemberStatus mMemberStatus = MemberParse
									.parseJsonMulti(responseString);
							// On a non-zero code mListData stays as it was; if it is still empty,
							// the next tap on the region field retries the fetch.
							if (mMemberStatus.getCode() == 0) {
								// Clearing before addAll stops a second fetch from duplicating
								// entries in the list the popup shares.
								mListData.clear();
								mListData.addAll( mMemberStatus.getData());
								showRegion();
							} else {
								Utils.showToastSHORT(mMemberStatus.getMessage());
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {

						if (!isFinishing()) {
							dialog.dismiss();
							Utils.showToastSHORT(AppInit.getContext().getString(
									R.string.network_data_parse_fail));
						}

					}
				});
	}
	/**
	 * Runs only after a successful add in edit mode, with the edited address's original id. Its
	 * success is what reports the change and closes the screen.
	 */
	private void deleteAddrOnNet(String addr_id) {
		dialog.show();
		try {
			HttpUtil.get("http://www.shop.example/api.php?app=member&act=dropaddress&atom="
							+ CommonPreference.getInstance().getUserAtom()+ "&addr_id=" + addr_id,
							new TextHttpResponseHandler() {
						         @Override
						         public void onSuccess(int statusCode, Header[] headers, String responseString) {
									if (!isFinishing()) {
										L.i(responseString);
										try{
											BaseInfo base = HttpParser.getBaseState(responseString);
											int code = base.getCode();
											// A code of 0 means the old entry was dropped. The new
											// address was already added, so the change counts as
											// complete.
											if (code == 0) { 
												Utils.showToastSHORT("修改成功");
												setResult(MyAddressActivity.RESULT_ADD);
												backActivity();
											} else {
												Utils.showToastSHORT(base.getMessage());
											}
									    }catch(Exception e){
											// Parse errors here are only logged and no message is
											// shown; the dialog is still dismissed below.
											e.printStackTrace();
										}
										dialog.dismiss();
							    } 
						         }
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
							if (!isFinishing()) {
								Utils.showToastSHORT(AppInit.getContext().getString(
										R.string.network_data_parse_fail));
							}
							dialog.dismiss();	
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			if (!isFinishing()) {
				Utils.showToastSHORT(AppInit.getContext().getString(
						R.string.network_data_parse_fail));
				dialog.dismiss();
			}
		} 
	}
	
}
