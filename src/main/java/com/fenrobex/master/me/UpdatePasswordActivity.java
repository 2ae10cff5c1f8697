/*
 * Changes the logged-in user's password. It checks old, new and confirmation entries locally, then
 * sends the old and new passwords with the stored repair id, closing on success. Only the change
 * button has a listener, so every click starts the check and request.
 */
package com.fenrobex.master.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.fenrobex.base.MApiService;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.R;

import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity {

    @Override
    public void initTitleBar() {
        setTitleBarVisiable(false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivBack =  findViewById(R.id.ivBack);
        rlTop =  findViewById(R.id.rlTop);
        ibBack = findViewById(R.id.ibBack);
        layTop_title =  findViewById(R.id.layTop_title);
        oldPass =  findViewById(R.id.oldPass);
        newPass =  findViewById(R.id.newPass);
        // The confirmation field is bound to the view id newsPass. The other fields use ids
        // matching their names.
        confirmPass = findViewById(R.id.newsPass);
        tvChange = findViewById(R.id.tvChange);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        tvChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            updatePassword();
    }

    /**
     * using info
     * <p>
     * Reid
     * oldpassword
     * newpassword
     */
    private void updatePassword() {
        // All three entries are trimmed, so spaces around a password are not sent.
        String oldPassword = oldPass.getText().toString().trim();
        String newPassword = newPass.getText().toString().trim();
        String confirmPassword = confirmPass.getText().toString().trim();

        // Each entry must be non-empty and at least 6 characters, checked in the order old, new,
        // confirmation, before the new and confirmation entries are compared. The first failure
        // shows its toast and stops, so no request goes out.
        if (TextUtils.isEmpty(oldPassword)) {
            showToast("请输入旧密码");
            return;
        }
        if (oldPassword.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast("请输入新密码");
            return;
        }
        if (newPassword.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            showToast("请输入确认密码");
            return;
        }
        if (confirmPassword.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (!confirmPassword.equals(newPassword)) {
            showToast("两次密码输入不一致");
            return;
        }
        // The repair id comes from LoginUser as stored by LoginActivity. The server decides
        // whether the old password matches, and the screen closes only on success.
        Http.with(mContext)
                .setObservable(Http.getApiService(MApiService.class)
                        .updatePassword("Repair", "RepairChangePwd", LoginUser.getLoginUser().getRepairId(),
                        oldPassword, newPassword))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        showToast("修改成功");
                        finish();
                    }
                });
    }

    private ImageView ivBack;
    private RelativeLayout rlTop;
    private ImageButton ibBack;
    private TextView layTop_title;

    private EditText oldPass;
    private EditText newPass;
    private EditText confirmPass;
    private TextView tvChange;

    @Override
    protected int getContentView() {
        return R.layout.ac_user_pass;
    }
}
