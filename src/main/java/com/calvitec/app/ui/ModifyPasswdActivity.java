/*
 * Changes the signed-in user's password. A submit click trims the three fields and checks their
 * length, that the new password and its confirmation match, and that the new password differs from
 * the old one. Only then are both passwords posted as a URL-encoded form. The loading dialog stays
 * up for the request and is dismissed in each callback, and a reply code of 0 closes the screen.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class ModifyPasswdActivity extends BaseActivity implements View.OnClickListener {

    private EditText old_passwd;

    private EditText new_passwd;

    private EditText commit_passwd;

    // 加载动画
    private DataLoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_passwd);
        initViews();
    }

    private void initViews() {

        // 返回键
        ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
        back_activity.setOnClickListener(this);
        back_activity.setVisibility(View.VISIBLE);

        // 加载动画
        dialog = new DataLoadingDialog(this);

        // 标题，修改密码
        ((TextView) findViewById(R.id.title_sample_txt)).setText("修改密码");

        // 旧密码
        old_passwd = (EditText) findViewById(R.id.old_passwd);
        // 新密码
        new_passwd = (EditText) findViewById(R.id.new_passwd);
        // 确认密码
        commit_passwd = (EditText) findViewById(R.id.commit_passwd);

        // 提交修改密码
        Button login_button = (Button) findViewById(R.id.login_submit);
        login_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_activity: //返回键
                backActivity();
                break;

            case R.id.login_submit:
                String mStrold_passwd = old_passwd.getText().toString().trim();
                String mStrnew_passwd = new_passwd.getText().toString().trim();
                String mStrcommit_passwd = commit_passwd.getText().toString().trim();

                // Each field needs at least 6 characters after trimming, e.g. "12345 " trims to 5
                // and is rejected. The checks run in order, so only the first failing rule is
                // shown.
                if (mStrold_passwd.length() < 6 || mStrnew_passwd.length() < 6 || mStrcommit_passwd.length() < 6) {
                    Utils.showToastSHORT("输入的密码不能少于6位");
                } else if (!mStrnew_passwd.equals(mStrcommit_passwd)) {
                    Utils.showToastSHORT("新密码与确认密码不一致");
                } else if (mStrold_passwd.equals(mStrcommit_passwd)) {
                    Utils.showToastSHORT("新密码不能与旧密码一致");
                } else {
                    //提交密码
                    getNetWork(mStrold_passwd, mStrcommit_passwd);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 请求网络
     */
    private void getNetWork(String mStrold_passwd, String mStrpasswd) {

        //开启进度
        dialog.show();

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orig_password", mStrold_passwd));
            params.add(new BasicNameValuePair("new_password", mStrpasswd));
            // The two pairs are form-encoded into the body as orig_password and new_password; the
            // UrlEncodedFormEntity constructor can throw for an unsupported encoding, which the
            // catch below handles.
            HttpEntity entity = new UrlEncodedFormEntity(params);

            // The atom value here comes from getUserAtom with no argument, while LoginActivity
            // passes the user id to it.
            HttpUtil.postEntity(this, "http://www.shop.example/api.php?app=member&act=alter_password&atom=" + CommonPreference.getInstance().getUserAtom(), entity, null, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // 网络出错
                    if (!isFinishing()) {
                        Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!isFinishing()) {
                        // The dialog is dismissed before parsing, so it closes whatever the reply
                        // says; on code 0 a success toast shows and the screen closes.
                        dialog.dismiss();
                        GeneralStatus mGeneralStatus = GeneralStatusParse.parseJsonMulti(responseString);
                        if (mGeneralStatus.getCode() == 0) {
                            Utils.showToastSHORT("修改成功！");
                            backActivity();
                        } else {
                            Utils.showToastSHORT(mGeneralStatus.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the form entity end here and show the same message as a
            // network failure.
            e.printStackTrace();
            // 网络出错
            if (!isFinishing()) {
                Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
                dialog.dismiss();
            }
        }
    }

    /**
     * Only the first event of a held back key closes the screen; the method returns false for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 响应返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backActivity();
        }

        return false;
    }

    /**
     * Finishes the activity with the same slide-right exit animation as LoginActivity;
     * overridePendingTransition must come after finish.
     */
    private void backActivity() {
        finish();
        overridePendingTransition(R.anim.slide_push_right_in, R.anim.slide_push_right_out);
    }

}
