/*
 * Shows one ordered goods item (image, name, quantity and unit price) and lets the user give it a
 * star rating and a text comment, which are posted to the server as JSON. The item arrives as the
 * serialized "OrderGood" extra and is kept in the saved state so the screen survives recreation.
 * onCreate must set the layout before InitLayout binds the views. On a success code the item gets
 * the comment locally and is handed back to the calling screen, and the screen closes with a slide
 * animation.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.OrderGood;
import com.calvitec.app.entity.SubmitCommentData;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 发表评论
 */
public class SubmitCommentActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String Tag = SubmitCommentActivity.class.getSimpleName();
	
	//商品对象
	private OrderGood mOrderGood;
	
    //loading
    private DataLoadingDialog dialog;
	
	//图片
    private ImageView submit_comment_img;
	
	//评论内容
	private EditText submit_comment_edit;
	
	private RatingBar submit_comment_appraise_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		InitLayout(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// InitLayout reads this saved copy before the intent, so the item stays available after
		// the activity is recreated.
		outState.putSerializable("OrderGood", mOrderGood);
	}
	
	/**
	 * 初始化界面
	 */
	@SuppressWarnings("deprecation")
	private void InitLayout(Bundle savedInstanceState) {
		// mOrderGood must be set by one of these branches, because the view binding below reads it
		// straight away.
		if(savedInstanceState != null){
			mOrderGood = (OrderGood) savedInstanceState.getSerializable("OrderGood");
		}else if(hasExtra("Activity")){
			mOrderGood = (OrderGood) getIntent().getExtras().getSerializable("OrderGood");
		}
		//返回
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title = (TextView) this.findViewById(R.id.title_sample_txt);
		title.setText("发表评价");
		dialog = new DataLoadingDialog(this);
		//图片
		submit_comment_img = (ImageView) findViewById(R.id.submit_comment_img);
		AppInit.getImageLoader().displayImage(mOrderGood.getGoods_image(), submit_comment_img,Configs.getDefaultImageConfig());
		
		//商品名称
		TextView submit_comment_name = (TextView) this.findViewById(R.id.submit_comment_text);
		submit_comment_name.setText(mOrderGood.getGoods_name());
		
		//数量
		TextView submit_comment_num = (TextView) this.findViewById(R.id.submit_comment_num);
		submit_comment_num.setText("数量："+mOrderGood.getQuantity()+"件");
		
		//单价
		TextView submit_comment_amount = (TextView) this.findViewById(R.id.submit_comment_amount);
		submit_comment_amount.setText("单价：￥"+mOrderGood.getPrice());
		
		//评分
		submit_comment_appraise_group = (RatingBar) findViewById(R.id.submit_comment_appraise_group);
		
		//评论内容
		submit_comment_edit = (EditText) this.findViewById(R.id.submit_comment_edit);
		
		//提交评论
		TextView submit_comment_submit = (TextView) this.findViewById(R.id.submit_comment_submit);
		submit_comment_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_activity:
			backActivity();
			break;
		case R.id.submit_comment_submit:
			// The text is trimmed, so a whitespace-only comment counts as empty, shows a toast and
			// sends nothing.
			String temp = submit_comment_edit.getText().toString().trim();
			if(temp.length() == 0){
				Utils.showToastSHORT("请先输入评价内容！！");
				break;
			}
			getNetWorkData(temp);
			break;
		}
	}
	
	/**
	 * 发起数据请求
	 * @param msg 评论内容
	 */
	private void getNetWorkData(final String msg) {
		// Every exit dismisses this dialog: the failure callback, the success callback and the
		// catch block.
		dialog.show();
		try {
			SubmitCommentData mSubmitCommentData = new SubmitCommentData();
			// The ids are held as strings and parsed here; a non-numeric id throws
			// NumberFormatException, which the catch below turns into the parse-failure toast.
			mSubmitCommentData.setOrder_id(Integer.parseInt(mOrderGood.getOrder_id()));
			mSubmitCommentData.setGoods_id(Integer.parseInt(mOrderGood.getGoods_id()));
			mSubmitCommentData.setSpec_id(Integer.parseInt(mOrderGood.getSpec_id()));
			// The cast truncates the rating, so a half-star rating of 3.5 is sent as 3.
			mSubmitCommentData.setEvaluation((int) submit_comment_appraise_group.getRating());
			mSubmitCommentData.setComment(msg);
			StringEntity stringEntity = new StringEntity(new Gson().toJson(mSubmitCommentData), "UTF-8");
			// The user atom from preferences goes in the query string, and the comment data goes
			// as the UTF-8 JSON body.
			HttpUtil.postEntity(this,"http://www.shop.example/api.php?app=member&act=evaluate&atom=" + CommonPreference.getInstance().getUserAtom(), stringEntity,null,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
									// The callback can arrive after the screen has started
									// closing, so the dialog and toast are only touched while the
									// activity is not finishing.
									if (!isFinishing()) {
										dialog.dismiss();
										Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
									}
								}
								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString) {
									if (!isFinishing()) {
										dialog.dismiss();
										GeneralStatus mGeneralStatus = GeneralStatusParse.parseJsonMulti(responseString);
										// A code of 0 means success; any other code shows the
										// server's own message and keeps the screen open so the
										// user can retry.
										if(mGeneralStatus.getCode() == 0){
											Utils.showToastSHORT("发表评论成功！");
											//发表评论成功，设置本地评论信息
											mOrderGood.setComment(msg);
											Intent mIntent = new Intent();
											mIntent.putExtra("OrderGood", mOrderGood);
											// The updated item goes back under the same
											// "OrderGood" key, with the result code defined by
											// OrdersListActivity.
											setResult(OrdersListActivity.ActivityResult, mIntent);
											backActivity();
										}else{
											Utils.showToastSHORT(mGeneralStatus.getMessage());
										}
									}
								}
							});

		} catch (Exception e) {
			e.printStackTrace();
			if (!isFinishing()) {
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key does not call backActivity
		// repeatedly; closing through backActivity applies the slide animation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}
	
	/**
	 * 关闭本页面
	 */
	private void backActivity() {
		finish();
		// The transition is set right after finish so that closing this screen uses the slide-out
		// animation.
		overridePendingTransition(R.anim.slide_push_right_in,
				R.anim.slide_push_right_out);
	}
}
