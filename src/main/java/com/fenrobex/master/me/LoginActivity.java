/*
 * Logs a repair worker in with phone and password. On success it stores the profile returned by
 * the server in the LoginUser singleton, opens MainActivity, and closes itself. A forget-password
 * link leads to ForgetPasswordActivity.
 */
package com.fenrobex.master.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.fenrobex.base.MApiService;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.MainActivity;
import com.fenrobex.master.R;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    @Override
    public void initTitleBar() {
        // The back button is hidden, since SettingActivity's logout finishes all other activities
        // before opening this one.
        setLeftButtonVisible(false);
        setTitle("登录");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        etTel = findViewById(R.id.etTel);
        etPass = findViewById(R.id.etPass);
        tvSign = findViewById(R.id.tvSign);
        tvForget = findViewById(R.id.tvForget);
    }

    @Override
    public void initData() {
        // The phone kept in LoginUser from an earlier login is prefilled. Logout in
        // SettingActivity only clears the login flag, so the number survives there.
        String phone = LoginUser.getLoginUser().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            etTel.setText(phone);
        }
    }

    @Override
    public void addListener() {
        tvForget.setOnClickListener(this);
        tvSign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForget:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;
            case R.id.tvSign:
                login();
                break;
        }
    }

    /**
     * using info
     * <p>
     * mobile
     * password
     */
    private void login() {
        // The phone is trimmed and must be exactly 11 characters. The password is not trimmed, so
        // leading or trailing spaces are sent as typed.
        String phone = etTel.getText().toString().trim();
        String pass = etPass.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }

        if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(pass)) {
            showToast("请输入登录密码");
            return;
        }
            Http.with(mContext).setObservable(Http.getApiService(MApiService.class).repairLogin("Repair",
                    "RepairLogin", phone, pass))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> map) {
                            // User type 1 and the login flag are set along with the profile
                            // fields. repair_id is the value UpdatePasswordActivity later sends to
                            // change the password.
                            LoginUser.getLoginUser().setUserType(1);
                            LoginUser.getLoginUser().setLogin(true);
                            LoginUser.getLoginUser().setRepairId(JsonParse.getString(map, "repair_id"));
                            LoginUser.getLoginUser().setRealNamee(JsonParse.getString(map, "realname"));
                            LoginUser.getLoginUser().setPhone(JsonParse.getString(map, "phone"));
                            LoginUser.getLoginUser().setIdcard(JsonParse.getString(map, "idcard"));
                            LoginUser.getLoginUser().setGender(JsonParse.getString(map, "gender"));
                            LoginUser.getLoginUser().setHeadImageUrl(JsonParse.getString(map, "avatar"));
                            // Finishing after starting MainActivity keeps Back from returning to
                            // the login form.
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        }
                    });
    }

    private EditText etTel;
    private EditText etPass;
    private TextView tvSign;
    private TextView tvForget;

    @Override
    protected int getContentView() {
        return R.layout.ac_user_login;
    }
}
