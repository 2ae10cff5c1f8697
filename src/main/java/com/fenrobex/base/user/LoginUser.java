/*
 * Keeps the signed-in master's session in the private "login_user" SharedPreferences file behind
 * one static instance, so it outlives restarts. init must run before getLoginUser, which returns
 * null until then; MasterApplication calls init in onCreate. Getters return false or an empty
 * string for keys never written.
 */
package com.fenrobex.base.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户：一个应用一个实例，保存在 SharedPreferences 里，重启应用后仍在
 */
public class LoginUser {
    /**
     * Null until init; a second init replaces it with a new instance over the same file.
     */
    private static LoginUser loginUser;
    private final SharedPreferences preferences;

    private LoginUser(Context context) {
        preferences = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
    }

    /**
     * 由 Application 启动时调用
     */
    public static void init(Context context) {
        loginUser = new LoginUser(context);
    }

    public static LoginUser getLoginUser() {
        return loginUser;
    }

    /**
     * False until setLogin(true); setLogin(false) changes only this key and leaves the stored id,
     * name and phone in place.
     */
    public boolean isLogin() {
        return preferences.getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        preferences.edit().putBoolean("login", login).apply();
    }

    public String getRepairId() {
        return preferences.getString("repair_id", "");
    }

    public void setRepairId(String repairId) {
        put("repair_id", repairId);
    }

    public String getRealNamee() {
        return preferences.getString("realname", "");
    }

    public void setRealNamee(String realName) {
        put("realname", realName);
    }

    public String getPhone() {
        return preferences.getString("phone", "");
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public String getHeadImageUrl() {
        return preferences.getString("avatar", "");
    }

    public void setHeadImageUrl(String headImageUrl) {
        put("avatar", headImageUrl);
    }

    public void setIdcard(String idcard) {
        put("idcard", idcard);
    }

    public void setGender(String gender) {
        put("gender", gender);
    }

    public void setUserType(int userType) {
        preferences.edit().putInt("user_type", userType).apply();
    }

    /**
     * Shared by the string setters. apply queues the disk write and returns at once, and getters
     * see the new value immediately.
     */
    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
