/*
 * Resets a forgotten password with an SMS code. The user requests a code for a phone number, then
 * submits phone, code and a new password twice. A CountDownTimer shared between getVerifCode and
 * onDestroy disables the code button for 60 seconds after each successful send. The submit request
 * goes out only after every local check passes.
 */
package com.fenrobex.master.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.view.iOSOneButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.fenrobex.base.ApiService;
import com.fenrobex.base.MApiService;
import com.fenrobex.master.R;

import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {
    /**
     * Runs 60 seconds with a tick every 100 ms. The label shows whole seconds left by integer
     * division, e.g. 59950 ms gives "59秒" and 900 ms gives "0秒". onFinish enables the button
     * again.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 100) {//总时长60000毫秒，间隔100毫秒

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("重新获取");
        }
    };

    @Override
    public void initTitleBar() {
        setTitleBarVisiable(false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        rlTop =  findViewById(R.id.rlTop);
        ivBack =  findViewById(R.id.ivBack);
        tvTitle =  findViewById(R.id.tvTitle);
        etTel =  findViewById(R.id.etTel);
        tvGetCode =  findViewById(R.id.tvGetCode);
        etCode =  findViewById(R.id.etCode);
        etPass =  findViewById(R.id.etPass);
        etAgainPass =  findViewById(R.id.etAgainPass);
        tvRegister =  findViewById(R.id.tvRegister);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        tvGetCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetCode:
                getVerifCode();
                break;
            case R.id.tvRegister:
                ok();
                break;
        }
    }

    /**
     * using info
     * <p>
     * phone
     */
    private void getVerifCode() {
        // The phone is trimmed and must be non-empty with at least 11 characters. So "1380013800"
        // (10 characters) is rejected, while a longer string passes to the server.
        String phone = etTel.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }

        if (phone.length() < 11) {
            showToast("请输入正确的手机号码");
        } else {
            Http.with(mContext)
                    .setObservable(Http.getApiService(ApiService.class).getCode("Cas", "SendCode", phone,
                            "forgotpassword"))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> map) {
                            showToast("验证码已发送");
                            tvGetCode.setEnabled(false);
                            countDownTimer.start();
                        }
                    });
        }
    }


    private RelativeLayout rlTop;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etTel;
    private TextView tvGetCode;
    private EditText etCode;
    private EditText etPass;
    private EditText etAgainPass;
    private TextView tvRegister;

    @Override
    protected int getContentView() {
        return R.layout.ac_user_register;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to the label of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. The
     * order is phone present, phone at least 11 characters, code present, password present and at
     * least 6 characters, confirmation present and at least 6 characters, then the two equal. Only
     * the lower length bound is checked here.
     */
    private void ok() {
        String phone = etTel.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pass = etPass.getText().toString().trim();
        String againPass = etAgainPass.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }

        if (phone.length() < 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            showToast("请输入密码");
            return;
        }
        if (pass.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (TextUtils.isEmpty(againPass)) {
            showToast("请确认密码");
            return;
        }
        if (againPass.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (!againPass.equals(pass)) {
            showToast("两次输入密码不一致");
            return;
        }
            // The reset goes to the MApiService endpoint with phone, new password and code. The
            // screen closes only when the user taps the success dialog's button.
            Http.with(mContext)
                    .setObservable(Http.getApiService(MApiService.class).forgetPassword("Repair",
                            "RepairForgetPassword", phone, pass, code))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> map) {
                            new iOSOneButtonDialog(mContext).setMessage("密码重置成功").setButtonOnClickListener
                                    (new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        }
                    });
    }
}
