/*
 * Shows the logged-in repair worker's profile. The content area is hidden, user info is requested
 * for the current repair id, and once a response arrives the avatar, name, phone, ID card,
 * storehouse name, star rating and working years are filled in. The views bound in initViews are
 * written only in the success callback, so binding must happen before a response comes back.
 */
package com.fenrobex.master.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.view.RatingBar;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bumptech.glide.Glide;
import com.fenrobex.base.MApiService;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.R;

import java.util.Map;

public class UserInfoActivity extends BaseActivity {

    private ImageView ivHeadMore;
    private TextView tvNick;
    private TextView tvPhone;
    private TextView tvIDCard;
    private TextView tvStore;
    private RatingBar rbStar;
    private TextView tvWorkYear;

    @Override
    protected int getContentView() {
        return R.layout.ac_user_info;
    }

    @Override
    public void initTitleBar() {
        setTitle("个人信息");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivHeadMore = findViewById(R.id.ivHeadMore);
        tvNick = findViewById(R.id.tvNick);
        tvPhone = findViewById(R.id.tvPhone);
        tvIDCard = findViewById(R.id.tvIDCard);
        tvStore = findViewById(R.id.tvStore);
        rbStar = findViewById(R.id.rbStar);
        tvWorkYear = findViewById(R.id.tvWorkYear);
    }

    @Override
    public void initData() {
        // Hide the content until the user info has been loaded
        getViewContent().setVisibility(View.GONE);

        // The request passes the module "Repair", the action "GetRepairInfo" and the repair id of
        // the stored login user. Only netOnSuccess is overridden here, so this code reveals the
        // content only when the request succeeds.
        Http.with(mContext).setObservable(Http.getApiService(MApiService.class).getUserInfo("Repair","GetRepairInfo", LoginUser.getLoginUser().getRepairId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        getViewContent().setVisibility(View.VISIBLE);

                        // The default icon serves as both placeholder and error image, so it also
                        // shows while the avatar loads or when its URL fails to load.
                        Glide.with((Context) mContext).load(JsonParse.getString(result,"avatar"))
                                .placeholder(R.drawable.icon_default)
                                .error(R.drawable.icon_default)
                                .into(ivHeadMore);
                        tvNick.setText(JsonParse.getString(result,"realname"));
                        tvPhone.setText(JsonParse.getString(result,"phone"));
                        tvIDCard.setText(JsonParse.getString(result,"idcard"));
                        tvStore.setText(JsonParse.getString(result,"storehouse_name"));
                        // The star rating is read as an integer, unlike the other fields, which
                        // are shown as text.
                        rbStar.setStar(JsonParse.getInt(result,"star"));
                        tvWorkYear.setText(JsonParse.getString(result,"working_year"));
                    }
                });

    }

    @Override
    public void addListener() {

    }

    /**
     * No listeners are registered in addListener, so this handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
