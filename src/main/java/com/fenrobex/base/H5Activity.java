/*
 * Shows one HTML page taken from the server. The title comes from the intent's "IntentKey.FLAG"
 * extra. initData asks System/H5 for a map of pages and loads the entry named by the
 * "IntentKey.KEY" extra into the WebView, so webView must be bound before the reply arrives.
 */
package com.fenrobex.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import java.util.Map;

/**
 * H5 页面：标题取 "IntentKey.FLAG"，内容是 System/H5 中 "IntentKey.KEY" 对应的页面
 */
public class H5Activity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.ac_h5;
    }

    @Override
    public void initTitleBar() {
        setTitle(getIntent().getStringExtra("IntentKey.FLAG"));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        // Read once and kept final so the callback can use it; MeTest, for example, passes FWCN as
        // this key.
        final String key = getIntent().getStringExtra("IntentKey.KEY");
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).getH5("System", "H5"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // A null base URL with the text/html type makes the WebView render the
                        // returned string as markup instead of fetching a page.
                        webView.loadDataWithBaseURL(null, JsonParse.getString(map, key), "text/html", "utf-8", null);
                    }
                });
    }

    @Override
    public void addListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
