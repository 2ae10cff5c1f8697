/*
 * Shows the current version and offers two actions: changing the password and logging out. Logout
 * clears the login flag in LoginUser, finishes every activity tracked by AppManager, and then
 * opens LoginActivity as the new screen.
 */
package com.fenrobex.master.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.utils.AppManager;

import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.R;

public class SettingActivity extends BaseActivity {

    @Override
    public void initTitleBar() {
        setTitle("设置");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        rlPass =  findViewById(R.id.rlPass);
        rlQuit = findViewById(R.id.rlQuit);


        tvUpdate = findViewById(R.id.tvUpdate);
    }

    @Override
    public void initData() {
        // checkout current version
        PackageManager packageManager = getPackageManager();
        // Same lookup as the about screen. On failure the trace is logged and the label is left as
        // laid out.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tvUpdate.setText("当前版本" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener() {
        rlQuit.setOnClickListener(this);
        rlPass.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPass:
                startActivity(new Intent(mContext, UpdatePasswordActivity.class));
                break;
            case R.id.rlQuit:
                // The flag is cleared before activities are closed. Other LoginUser fields such as
                // the phone are left as they were, which lets the login form prefill the number.
                LoginUser.getLoginUser().setLogin(false);
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }
    }


    private RelativeLayout rlPass;
    private TextView tvUpdate;
    private RelativeLayout rlQuit;

    @Override
    protected int getContentView() {
        return R.layout.ac_user_setting;
    }
}
