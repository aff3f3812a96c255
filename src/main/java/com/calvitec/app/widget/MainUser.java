/*
 * A FrameLayout panel for the user section of the main screen, shown inside MainActivity. It
 * inflates its layout, wires the login and register buttons and the menu rows, and switches
 * between a login prompt and a logged-in area. Whether a user is logged in depends only on the
 * user id stored in CommonPreference. InitLayout must run before any other method, because it
 * creates mScarRecord and adds the child views that the other methods look up. Menu rows that need
 * an account send users without one to LoginActivity, and the help row starts AppUpService.
 */
package com.calvitec.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calvitec.app.R;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.listeners.OnLoadingListener;
import com.calvitec.app.service.AppUpService;
import com.calvitec.app.ui.LoginActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ModifyPasswdActivity;
import com.calvitec.app.ui.MyAddressActivity;
import com.calvitec.app.ui.MyCouponActivity;
import com.calvitec.app.ui.MyInfoActivity;
import com.calvitec.app.ui.MyOrdersActivity;
import com.calvitec.app.ui.RegisterActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;

/**
 * InitLayout inflates with a null parent and then attaches the view itself with addView, which
 * triggers this lint check.
 */
@SuppressLint("InflateParams")
public class MainUser extends FrameLayout  implements View.OnClickListener{
    /**
     * Created in InitLayout; logout uses it to delete the current user's records.
     */
    private ScarRecord mScarRecord;
    private boolean isFail;
    private View mView;
    private Context context;
    /**
     * The region, biotope and store ids are only stored and compared in setRefresh; nothing else
     * in this class reads them.
     */
    private int region_id;
    private int biotope_id;
    private int store_id;
    private boolean isFinish;
    private DataLoadingDialog dialog;

    /**
     * Only keeps the context; the panel has no children until InitLayout runs.
     */
    public MainUser(Context context) {
        super(context);
        this.context = context;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * mOnLoading and savedInstanceState are accepted but not used in the body.
     */
    public void InitLayout(final OnLoadingListener mOnLoading, Bundle savedInstanceState, int region_idtemp,
                           int biotope_idtemp, int store_id) {
        region_id = region_idtemp;
        biotope_id = biotope_idtemp;
        this.store_id = store_id;
        mScarRecord = new ScarRecord(getContext());
        // With a null root, the layout_* attributes of the inflated root are ignored; addView then
        // gives it default FrameLayout params.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.main_view_user, null);
        dialog = new DataLoadingDialog(context);
        addView(mView);
        // findViewById on this panel finds these views only because addView ran just above.
        View loginBtn = findViewById(R.id.login);
        View registBtn = findViewById(R.id.regist);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a MainActivity or the cast throws; the login result comes
                // back to MainActivity under REQUEST_CODE_LOGIN.
                Intent login = new Intent(context, LoginActivity.class);
                ((MainActivity) context).startActivityForResult(login, MainActivity.REQUEST_CODE_LOGIN);
            }
        });
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent regist = new Intent(context, RegisterActivity.class);
                ((MainActivity) context).startActivityForResult(regist, MainActivity.REQUEST_CODE_REGIST);

            }
        });
        // Runs after the views exist, so the logged-in state is shown right away for a stored
        // session.
        initUserState();
        findViewById(R.id.item_myorder).setOnClickListener(this);
        findViewById(R.id.item_addr).setOnClickListener(this);
        findViewById(R.id.item_coupon).setOnClickListener(this);
        findViewById(R.id.item_changepwd).setOnClickListener(this);
        findViewById(R.id.help_center).setOnClickListener(this);
        findViewById(R.id.item_myinfo).setOnClickListener(this);
    }

    /**
     * Only switches toward the logged-in state; it never brings the login prompt back, which
     * logout does itself.
     */
    public void initUserState() {
        if (hasLogin()) {
            findViewById(R.id.ll_login).setVisibility(View.GONE);
            findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The user's ScarRecord rows are deleted before CommonPreference.logout clears the id.
     * parseInt throws NumberFormatException if the stored id is empty or not numeric, for example
     * when no one is logged in.
     */
    public void logout() {
        mScarRecord.deleteUserScar(Integer.parseInt(CommonPreference.getInstance().getUserId()));
        CommonPreference.getInstance().logout();
        Utils.showToastSHORT("注销成功");
        findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_state).setVisibility(View.GONE);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either counts as logged out.
     */
    public boolean hasLogin() {
        return !TextUtils.isEmpty(CommonPreference.getInstance().getUserId());
    }

    /**
     * The ids are replaced when any of them differs or isFail is set; for example, if all three
     * match and isFail is false, only initUserState runs.
     */
    public void setRefresh(int region_idtemp, int biotope_idtemp, int store_id) {
        if (region_id != region_idtemp || biotope_id != biotope_idtemp

                || this.store_id != store_id || isFail) {

            region_id = region_idtemp;
            biotope_id = biotope_idtemp;
            this.store_id = store_id;
        }
        initUserState();
    }

    /**
     * Only stored; this class never reads it.
     */
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    @Override
    public void onClick(View v) {
        // Every row except help_center checks hasLogin first.
        switch (v.getId()) {
            case R.id.item_myorder:
                // A user who is not logged in is sent to login instead of the requested screen and
                // must tap the row again afterwards.
                if (!hasLogin()) {
                    Utils.showToastSHORT("请先登录后进行操作");
                    Intent login = new Intent(context, LoginActivity.class);
                    ((MainActivity) context).startActivityForResult(login, MainActivity.REQUEST_CODE_LOGIN);
                } else {
                    Intent myorder = new Intent(context, MyOrdersActivity.class);
                    // Plain startActivity is used, so no result returns to MainActivity.
                    context.startActivity(myorder);
                }
                break;
            case R.id.item_coupon:
                if (!hasLogin()) {
                    Utils.showToastSHORT("请先登录后进行操作");
                    Intent login = new Intent(context, LoginActivity.class);
                    ((MainActivity) context).startActivityForResult(login, MainActivity.REQUEST_CODE_LOGIN);
                } else {
                    Intent coupon = new Intent(context, MyCouponActivity.class);

                    context.startActivity(coupon);
                }
                break;
            case R.id.item_myinfo:
                if (!hasLogin()) {
                    Utils.showToastSHORT("请先登录后进行操作");
                    Intent login = new Intent(context, LoginActivity.class);
                    ((MainActivity) context).startActivityForResult(login, MainActivity.REQUEST_CODE_LOGIN);
                } else {
                    Intent info = new Intent(context, MyInfoActivity.class);

                    context.startActivity(info);
                }
                break;
            case R.id.item_addr:
                if (!hasLogin()) {
                    Utils.showToastSHORT("请先登录后进行操作");
                    Intent login = new Intent(context, LoginActivity.class);
                    ((MainActivity) context).startActivityForResult(login, MainActivity.REQUEST_CODE_LOGIN);
                } else {
                    Intent address = new Intent(context, MyAddressActivity.class);
                    context.startActivity(address);
                }
                break;
            case R.id.help_center:
                // Starts AppUpService with the extra "step" set to 2, whether or not a user is
                // logged in.
                Intent mService = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putInt("step", 2);
                mService.setClass(context, AppUpService.class);
                mService.putExtras(mBundle);
                context.startService(mService);
                break;
            case R.id.item_changepwd:
                if (!hasLogin()) {
                    Utils.showToastSHORT("请先登录后进行操作");
                    Intent login = new Intent(context, LoginActivity.class);
                    ((MainActivity) context).startActivityForResult(login, MainActivity.REQUEST_CODE_LOGIN);
                } else {
                    Intent password = new Intent(context, ModifyPasswdActivity.class);
                    context.startActivity(password);
                }
                break;
            default:
                break;
        }
    }

}
