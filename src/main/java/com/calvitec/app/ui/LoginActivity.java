/*
 * Signs a user in, then merges the shopping cart in the local database with the server's cart
 * before returning to the caller. A submit click checks the two text fields and starts a chain of
 * up to three asynchronous requests: the login POST, an optional upload of every locally stored
 * cart item, and a cart fetch whose result replaces the local records. Each step starts the next
 * only from its success callback, so the Userid and userName fields set from the login reply are
 * shared by the later steps. The loading dialog is shown at the start and dismissed on each exit
 * path. Preferences and the activity result are written only after the final fetch succeeds.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.calvitec.app.entity.Login;
import com.calvitec.app.entity.LoginRsp;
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
import org.apache.http.entity.StringEntity;

/**
 *
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the login reply and used by uploadData and getServerData to build the atom query
     * value, so those steps must run only after a successful login.
     */
    private String Userid;

    /**
     * Held until the cart fetch succeeds, then saved to preferences together with Userid.
     */
    private String userName;

    private AutoCompleteTextView login_account;

    private EditText login_passwd;

    private DataLoadingDialog dialog;

    /**
     * Local cart store; it is read before the upload and overwritten after the server fetch.
     */
    private ScarRecord mScarRecord;

    /**
     * The trimmed input is kept in fields between the click and getNetWorkData, which reads these
     * fields rather than the views.
     */
    private String userno;

    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        InitLayout(savedInstanceState);
    }

    private void InitLayout(Bundle savedInstanceState) {

        mScarRecord = new ScarRecord(this);

        // 提交登陆
        Button login_button = (Button) findViewById(R.id.login_submit);
        login_button.setOnClickListener(this);

        // 返回键
        ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
        back_activity.setOnClickListener(this);
        back_activity.setVisibility(View.VISIBLE);

        // 加载动画
        dialog = new DataLoadingDialog(this);

        // 标题，登陆
        ((TextView) findViewById(R.id.title_sample_txt)).setText("登录");

        // 注册按钮
        TextView title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_text.setText("注册");
        title_right_text.setOnClickListener(this);
        title_right_text.setVisibility(View.VISIBLE);

        // 账户,密码
        login_account = (AutoCompleteTextView) findViewById(R.id.login_account);
        login_passwd = (EditText) findViewById(R.id.login_passwd);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 返回按钮
            case R.id.back_activity:
                backActivity();
                break;

            // 提交登录
            case R.id.login_submit:
                // Both values are trimmed before the empty checks, so input of only spaces counts
                // as empty and never reaches the request. The username is checked first, so when
                // both are empty only the username message shows.
                userno = login_account.getText().toString().trim();
                password = login_passwd.getText().toString().trim();
                // 判断用户名与密码是否为空
                if (TextUtils.isEmpty(userno)) {
                    Utils.showToastSHORT("用户名不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    Utils.showToastSHORT("密码不能为空");
                } else {
                    getNetWorkData();
                }
                break;

            // 注册
            case R.id.title_right_text:
                Utils.startActivity(this, RegisterActivity.class, -1, null);
                break;

            default:
                break;
        }

    }

    /**
     * 用户登录
     */
    private void getNetWorkData() {

        // Shown here and dismissed by whichever callback ends the chain; uploadData calls show
        // again, which keeps the dialog up while the next request runs.
        dialog.show();

        try {

            Login mLogin = new Login();
            mLogin.setUser_name(userno);
            mLogin.setPassword(password);

            // The Login object is serialised with Gson into a UTF-8 JSON body; the StringEntity
            // constructor can throw for an unsupported encoding, which the outer catch handles.
            StringEntity stringEntity = new StringEntity(new Gson().toJson(mLogin), "UTF-8");

            HttpUtil.postEntity(this, "http://www.shop.example/api.php?app=user&act=login", stringEntity, null, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // 网络出错
                    if (!isFinishing()) {
                        Utils.showToastSHORT("登录失败！");
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Callbacks may arrive after the activity has started closing; this check
                    // skips toasts and dialog work in that case.
                    if (!isFinishing()) {

                        L.i(responseString);
                        try {
                            // Only a code of 0 counts as success; any other code shows the
                            // server's message and ends the chain with the dialog dismissed.
                            BaseInfo base = HttpParser.getBaseState(responseString);
                            int code = base.getCode();
                            if (code == 0) {

                                // 保存用户的登陆信息
                                LoginRsp response = HttpParser.getResponse(LoginRsp.class, responseString);
                                // The id is turned into text with String.valueOf, e.g. a numeric
                                // id 42 becomes "42".
                                Userid = String.valueOf(response.getData().getUser_id());
                                userName = response.getData().getUser_name();

                                // 获取所有的购物车信息
                                ArrayList<GetScarStoreGoods> tempStoreGoods = mScarRecord.getUserScanAll(Constants.DEFAULT_MINUS_ONE);

                                if (tempStoreGoods.size() != 0) {

                                    // 所有的商品信息
                                    ArrayList<GetScarGoods> store_goods = new ArrayList<>();
                                    // Flattens the per-store grouping into one list, e.g. two
                                    // stores holding 2 and 3 goods give a list of 5 goods for the
                                    // cart body.
                                    for (GetScarStoreGoods mStoreGoods : tempStoreGoods) {
                                        for (GetScarGoods mGoods : mStoreGoods.getStore_goods()) {
                                            store_goods.add(mGoods);
                                        }
                                    }

                                    // 上传数据
                                    uploadData(store_goods);

                                } else {

                                    getServerData();
                                }

                            } else {
                                Utils.showToastSHORT(base.getMessage());
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!isFinishing()) {
                                Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
                                dialog.dismiss();
                            }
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

    /**
     * 上传本地数据库数据
     *
     * @param store_goods 所有的商品数据
     */
    private void uploadData(ArrayList<GetScarGoods> store_goods) {

        dialog.show();

        try {
            GetScarCart tempCart = new GetScarCart();
            tempCart.setCart(store_goods);
            StringEntity stringEntity = new StringEntity(new Gson().toJson(tempCart), "UTF-8");

            // The flattened cart is posted as JSON, with the atom value derived from Userid in the
            // query string; only a reply code of 0 continues to getServerData.
            HttpUtil.postEntity(this, "http://www.shop.example/api.php?app=cart&act=add&atom=" + CommonPreference.getInstance().getUserAtom(Userid), stringEntity, null, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // 网络出错
                    if (!isFinishing()) {
                        dialog.dismiss();
                        Utils.showToastSHORT("登录失败！");
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!isFinishing()) {

                        GeneralStatus mGeneralStatus = GeneralStatusParse.parseJsonMulti(responseString);
                        if (mGeneralStatus.getCode() == 0) {

                            // 获取网络数据
                            getServerData();

                        } else {
                            Utils.showToastSHORT(mGeneralStatus.getMessage());
                            dialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!isFinishing()) {
                Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
                dialog.dismiss();
            }
            e.printStackTrace();
        }

    }

    /**
     * 获取服务器端的数据
     */
    private void getServerData() {

        RequestParams params = new RequestParams();
        params.put("app", "cart");
        params.put("act", "mycart");
        // The cart request carries app, act and atom as query parameters, with atom derived from
        // the Userid set at login.
        params.put("atom", CommonPreference.getInstance().getUserAtom(Userid));

        HttpUtil.get(null, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // 网络出错
                if (!isFinishing()) {
                    dialog.dismiss();
                    Utils.showToastSHORT("登录失败！");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!isFinishing()) {

                    GetScarStatus mGetScarStatus = GetScarParse.parseJsonMulti(responseString);
                    if (mGetScarStatus.getCode() == 0) {

                        // Local records under Constants.DEFAULT_MINUS_ONE are deleted before the
                        // server stores are written, so uploaded items are not kept twice. The
                        // deletion happens even when the server returns no data, which leaves the
                        // local cart empty.
                        mScarRecord.deleteUserScar(Constants.DEFAULT_MINUS_ONE);

                        // 数据存在
                        if (mGetScarStatus.getData() != null) {
                            if (mGetScarStatus.getData().getStore().size() > 0) {
                                mScarRecord.addScar(mGetScarStatus.getData().getStore());
                            }

                        }


                        // 登录成功后通知购物车刷新
                        Utils.startBroadcast(LoginActivity.this, "com.calvitec.app.scar.Refresh", null);

                        // 设置信息，退出
                        CommonPreference.getInstance().setUserid(Userid);
                        CommonPreference.getInstance().setUserName(userName);

                        // 返回登录成功的结果
                        setResult(MainActivity.RESULT_LOGIN_OK);
                        backActivity();

                    } else {
                        Utils.showToastSHORT(mGetScarStatus.getMessage());
                    }

                    // Runs for both outcomes; on success this happens after backActivity has
                    // already called finish.
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 响应返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backActivity();
        }

        return false;
    }

    /**
     * Finishes the activity and replaces the default exit transition with the slide-right
     * animations; overridePendingTransition has to follow finish to take effect.
     */
    private void backActivity() {
        finish();
        overridePendingTransition(R.anim.slide_push_right_in, R.anim.slide_push_right_out);
    }

}
