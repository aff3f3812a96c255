/*
 * Registers a new account in two rounds: a tapped send button asks the server for a code and
 * starts a 60-second resend countdown, and submit checks the typed code against the one the server
 * returned, then posts the registration form. On success the user id is kept in fields and any
 * cart goods saved locally under Constants.DEFAULT_MINUS_ONE are uploaded to that account.
 * getServerData then replaces the local cart with the server copy, saves the user id and name to
 * preferences and returns to MainActivity. The chain is doRegist, then optionally uploadData, then
 * getServerData, and each later call needs Userid from the earlier one.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Constants;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.GetScarCart;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStatus;
import com.calvitec.app.entity.GetScarStoreGoods;
import com.calvitec.app.entity.LoginRsp;
import com.calvitec.app.entity.SendSMSRsp;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.entity.biz.GetScarParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注冊
 *
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Put into the result bundle as the "Activity" extra by backActivity, so MainActivity can tell
	 * where it was started from.
	 */
	public static final String Tag = RegisterActivity.class.getSimpleName();
	
	/**
	 * Local cart store; rows under Constants.DEFAULT_MINUS_ONE are read before upload and are
	 * later deleted and refilled from the server in getServerData.
	 */
	private ScarRecord mScarRecord;
		
	/**
	 * Shown by doRegist and again by uploadData; every failure branch and the end of getServerData
	 * dismiss it.
	 */
	private DataLoadingDialog dialog;
	/**
	 * Set only when registration succeeds; uploadData and getServerData build the atom parameter
	 * from it, so they must run afterwards.
	 */
	private String Userid;
	private String userName;
	
	private AutoCompleteTextView user_name;//用户名
	private EditText password;          //密码
	private EditText auth_code;      //验证码
	
	private TextView forget_resend;     //重新发送
		
	/**
	 * Shared by SmsThread, which counts it down, and mHandler, which shows it and resets it to 60
	 * once it reaches 0.
	 */
	private int second = 60;                  //重发倒计时秒数
	
	/**
	 * Null until a code request succeeds, so submitting before that always fails the code check.
	 */
	private String authCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initLayout();
	}
	
	private void initLayout(){		
		mScarRecord = new ScarRecord(this);
		//头部标题
		ImageView back_activity = (ImageView)findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title_txt = (TextView)findViewById(R.id.title_sample_txt);
		title_txt.setText("注册");
		dialog  =new DataLoadingDialog(this);
		
		user_name = (AutoCompleteTextView)findViewById(R.id.username);
		password = (EditText)findViewById(R.id.password);
		auth_code = (EditText)findViewById(R.id.auth_code);
		
		forget_resend = (TextView)findViewById(R.id.btn_getauth);
		forget_resend.setOnClickListener(this);
	
		findViewById(R.id.submit).setOnClickListener(this);	
	}
		
	@Override
	public void onClick(View mView) {	
		switch (mView.getId()) {
		//客户端返回按钮
		case R.id.back_activity:
			finish();
			break;
		//获取验证码
		case R.id.btn_getauth:
			// Lengths are checked after trimming, so "  abc12  " counts as 5 characters and is
			// rejected.
			if(!TextUtils.isEmpty(user_name.getText()) &&
					!TextUtils.isEmpty(password.getText())){
				if(user_name.getText().toString().trim().length() < 6){
					Utils.showToastSHORT("输入的用户名不能少于6位");
					return;
				}
				if(password.getText().toString().trim().length() < 6){
					Utils.showToastSHORT("输入的密码不能少于6位");
					return;
				}
				// The button is disabled before the request and stays disabled for the full
				// countdown, even if the request fails; only mHandler enables it again.
				forget_resend.setEnabled(false);
				sendMesCode();
				new Thread(new SmsThread()).start();
			}else{
				Utils.showToastSHORT("请输入用户名与密码");
			}
			break;
		//提交注册
		case R.id.submit:
			if(!TextUtils.isEmpty(user_name.getText()) &&
					!TextUtils.isEmpty(password.getText())){
				if(TextUtils.isEmpty(auth_code.getText())){
					Utils.showToastSHORT("验证码不得为空");
					return;
				}
				// When authCode is still null, equals returns false and the user sees the
				// wrong-code toast.
				if(auth_code.getText().toString().trim().equals(authCode)){
					doRegist();	
				}else{
					Utils.showToastSHORT("验证码不正确");
				}				
			}else{
				Utils.showToastSHORT("请输入用户名与密码");
			}			
			break;
		default:
			break;
		}
	}
			
	//用户注册服务
	private void doRegist(){
		dialog.show();
		try {
			// The user name and password are sent untrimmed and only the code is trimmed, as a
			// URL-encoded form body.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();  
	        params.add(new BasicNameValuePair("user_name", user_name.getText().toString()));  
	        params.add(new BasicNameValuePair("password", password.getText().toString())); 
	        params.add(new BasicNameValuePair("captcha", auth_code.getText().toString().trim()));
	        HttpEntity entity = new UrlEncodedFormEntity(params);
	        HttpUtil.postEntity(this,"http://www.shop.example/api.php?app=user&act=register" , entity, null, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
					if(!isFinishing()){
						dialog.dismiss();
						Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
					}
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if(!isFinishing()){
						L.i(responseString);
						try {
							BaseInfo base = HttpParser.getBaseState(responseString);
							int code = base.getCode();
							// Code 0 means success; any other code shows the server's message and
							// ends the flow.
							if (code == 0) {
								LoginRsp response = HttpParser
										.getResponse(LoginRsp.class,responseString);
								// These fields must be set before uploadData and getServerData,
								// which derive the atom parameter from Userid.
								Userid = String.valueOf(response.getData().getUser_id());
								userName = response.getData().getUser_name();
								// Goods from every local store are flattened into one list, so two
								// stores holding 2 and 3 goods give 5 uploaded items.
								ArrayList<GetScarStoreGoods> tempStoreGoods = mScarRecord.getUserScanAll(Constants.DEFAULT_MINUS_ONE);
								if(tempStoreGoods.size() != 0){
									ArrayList<GetScarGoods> store_goods = new ArrayList<GetScarGoods>();
									for(GetScarStoreGoods mStoreGoods : tempStoreGoods){
										for(GetScarGoods mGoods : mStoreGoods.getStore_goods()){
											store_goods.add(mGoods);
										}
									}
									uploadData(store_goods);
								}else{
									getServerData();
								}			
							}else{
								Utils.showToastSHORT(base.getMessage());
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(!isFinishing()){
								Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
								dialog.dismiss();
							}		
						}
					}					
				}
			});		   
		}catch (Exception e) {
			e.printStackTrace();
			if(!isFinishing()){
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				dialog.dismiss();
			}	
		}	              
	}
	
	/**
	 * 获取手机的验证码
	 */
	private void sendMesCode(){
		try {
			RequestParams params = new RequestParams();
	        params.put("app", "user");  
	        params.put("act", "captcha"); 
	        // The user name field is sent as the phone parameter.
	        params.put("phone", user_name.getText().toString()); 
	        HttpUtil.get(null,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if(!isFinishing()){
						Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
					}		
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					if(!isFinishing()){
						try {
							BaseInfo base = HttpParser.getBaseState(responseString);
							int code = base.getCode();
							if (code == 0) {
								SendSMSRsp response = HttpParser
										.getResponse(SendSMSRsp.class,responseString);
								// The code is converted to a string here so that submit can
								// compare it with the typed text.
								authCode = response.getData().getCaptcha()+"";
								Utils.showToastSHORT("发送成功!");		
							}else{
								Utils.showToastSHORT(base.getMessage());
							}				
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
						}
					}					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if(!isFinishing()){
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
			}		
		}
	}
	
	private class SmsThread implements Runnable{
		@Override
		public void run() {
			// Ticks once a second off the UI thread; starting from 60, it posts 60 messages over
			// about a minute, and it stops early if the activity is finishing.
			while(second>0  && !isFinishing()){
				try {
					Thread.sleep(1000);//1s后发送
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				second--;
				mHandler.sendEmptyMessage(-1);
			}
		}	
	}

	/**
	 * Created on the main thread with the activity, so its messages update the button on the UI
	 * thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case -1:
				forget_resend.setText(second+"秒后重发");
				// At 0 the "0秒后重发" text is replaced straight away, and the count is reset so the
				// next request starts again from 60.
				if(second == 0){
					second = 60;
					forget_resend.setEnabled(true);
					forget_resend.setText("重新发送");
				}
				break;
			}
		}
	};
	
	/**
	 * 上传数据到服务器
	 */
	private void uploadData(ArrayList<GetScarGoods> store_goods){
		dialog.show();		
		try {
			GetScarCart tempCart = new GetScarCart();
			tempCart.setCart(store_goods);
			// The cart is sent as a UTF-8 JSON body; the user's atom from preferences goes in the
			// query string.
			StringEntity stringEntity = new StringEntity(new Gson().toJson(tempCart),"UTF-8");
		    HttpUtil.postEntity(this,"http://www.shop.example/api.php?app=cart&act=add&atom=" + 
		    CommonPreference.getInstance().getUserAtom(Userid) , stringEntity, null, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
					if(!isFinishing()){
						dialog.dismiss();
						Utils.showToastSHORT("登录失败！");
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,	String responseString) {
					if(!isFinishing()){
						GeneralStatus mGeneralStatus = GeneralStatusParse.parseJsonMulti(responseString);
						// Nothing local is removed here; getServerData deletes the local rows and
						// reloads them from the server.
						if(mGeneralStatus.getCode()==0){//上传成功
							//删除本地数据
							getServerData();
						}else{
							Utils.showToastSHORT(mGeneralStatus.getMessage());
							dialog.dismiss();
						}
					}					
				}
			});   
		} catch (Exception e) {
			// Catches errors from building the JSON body or starting the request.
			if(!isFinishing()){
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				dialog.dismiss();
			}	
			e.printStackTrace();
		}	
	}
	
	/**
	 * 获取服务器数据，
	 * 更新本地数据库
	 */
	private void getServerData(){
		RequestParams params = new RequestParams();  
	    params.put("app", "cart");  
	    params.put("act", "mycart");  
	    params.put("atom", CommonPreference.getInstance().getUserAtom(Userid)); 
	    HttpUtil.get(null,params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(!isFinishing()){
					dialog.dismiss();
					Utils.showToastSHORT("登录失败！");
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,	String responseString) {
				if(!isFinishing()){
					GetScarStatus mGetScarStatus = GetScarParse.parseJsonMulti(responseString);
					if(mGetScarStatus.getCode()==0){
						//删除本地所有
						mScarRecord.deleteUserScar(Constants.DEFAULT_MINUS_ONE);
						if(mGetScarStatus.getData()!=null && mGetScarStatus.getData().getStore().size()>0){
							//添加
							mScarRecord.addScar(mGetScarStatus.getData().getStore());
						}
						//主界面刷新
						Utils.startBroadcast(RegisterActivity.this,"com.calvitec.app.scar.Refresh", null);
						// The user is stored only after the cart sync succeeds; a failure at any
						// earlier step leaves no saved login.
						CommonPreference.getInstance().setUserid(Userid);
						CommonPreference.getInstance().setUserName(userName);
						setResult(MainActivity.RESULT_LOGIN_OK);
						Bundle mBundle = new Bundle();
						mBundle.putString("completed", "yes");
						backActivity(mBundle);
					}else{
						Utils.showToastSHORT(mGetScarStatus.getMessage());
					}
					// Dismissed on both success and server error.
					dialog.dismiss();
				}				
			}
		});
	}
	
	/**
	 * 返回MainActivity
	 */
	private void backActivity(Bundle mBundle){
		mBundle.putString("Activity", Tag);
		Utils.startActivity(RegisterActivity.this, 
				MainActivity.class,Intent.FLAG_ACTIVITY_CLEAR_TOP,mBundle);
		overridePendingTransition(R.anim.slide_push_right_in,R.anim.slide_push_right_out);
	}
}
