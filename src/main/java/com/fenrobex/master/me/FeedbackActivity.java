/*
 * Collects free-text feedback and posts it to the server with the logged-in user's phone, closing
 * the screen once the server accepts it. The single listener goes straight from a click on submit
 * to the request.
 */
package com.fenrobex.master.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.fenrobex.base.ApiService;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.R;

import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    @Override
    public void initTitleBar() {
        setTitle("意见反馈");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        etFeekback = findViewById(R.id.etFeekback);
        tvSubmit = findViewById(R.id.tvSubmit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Only the submit view is given a listener, so any click here means submit.
     */
    @Override
    public void onClick(View v) {
        postFeekback();
    }

    /**
     * 发送反馈请求
     * <p>
     * phone
     * content
     */
    private void postFeekback() {
        // The text is trimmed first, so input of only whitespace counts as empty and sends
        // nothing.
        String content = etFeekback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        // The phone comes from the LoginUser singleton, as set at login.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).feedback("System", "Feedback",
                        LoginUser.getLoginUser().getPhone(), content))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The screen closes only on success. On failure it stays open with the
                        // text still entered.
                        showToast("反馈意见已提交");
                        finish();
                    }
                });
    }

    private EditText etFeekback;
    private TextView tvSubmit;

    @Override
    protected int getContentView() {
        return R.layout.ac_mine_feekback;
    }
}
