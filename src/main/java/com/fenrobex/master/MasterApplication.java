/*
 * Runs once per process before any screen opens. It sets up LoginUser storage, points Http at the
 * base_url resource and turns on logging, so later getLoginUser and getApiService calls find them
 * ready.
 */
package com.fenrobex.master;

import android.app.Application;

import cn.bluemobi.dylan.http.Http;

import com.fenrobex.base.user.LoginUser;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口：登录用户的存储、后台地址、日志
 */
public class MasterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LoginUser.init(this);
        Http.init(getString(R.string.base_url));
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
