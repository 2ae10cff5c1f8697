/*
 * "Me" tab. It shows the logged-in user's name and head image, using the default icon while
 * loading or on error. Clicks on the head and on the about and settings rows open their
 * activities. The repair and maintenance rows switch tabs on the host `MainActivity`.
 */
package com.fenrobex.master;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseFragment;

import com.bumptech.glide.Glide;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.me.AboutUsActivity;
import com.fenrobex.master.me.SettingActivity;
import com.fenrobex.master.me.UserInfoActivity;

/**
 * 我的
 */
 public class MeFragment extends BaseFragment {

    private TextView tvName;
    private ImageView ivHead;
    private TextView tv_all_repair;
    private TextView tv_all_maintain;
    private TextView tv_about_us;
    private TextView tv_setting;
    private MainActivity activity;

    @Override
    protected int setContentView() {
        return R.layout.fg_mine;
    }

    @Override
    protected void initView(View parentView) {

        ivHead = (ImageView) findViewById(R.id.ivHead);
        tv_all_repair = (TextView) findViewById(R.id.tv_all_repair);
        tv_all_maintain = (TextView) findViewById(R.id.tv_all_maintain);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tvName = (TextView) findViewById(R.id.tvName);

    }

    @Override
    protected void initData() {
        // The cast assumes that this fragment is hosted by `MainActivity`; the tab switches in
        // `onClick` depend on `activity.rg`.
        activity = (MainActivity) getActivity();
        tvName.setText(LoginUser.getLoginUser().getRealNamee());
        Glide.with(mContext).load(LoginUser.getLoginUser().getHeadImageUrl())
                .placeholder(R.drawable.icon_default)
                .error(R.drawable.icon_default).into(ivHead);

    }

    @Override
    public void addListener() {
        // The fragment itself handles every click, and `onClick` dispatches on the view id.
        ivHead.setOnClickListener(this);
        tv_all_repair.setOnClickListener(this);
        tv_all_maintain.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHead:
                startActivity(new Intent(mContext, UserInfoActivity.class));
                break;
            case R.id.tv_all_repair:
                // Checking a radio child switches tabs through the host's adapter. Child 1 is
                // repair and child 0 is maintenance, so this depends on the button order in the
                // layout.
                activity.rg.check(activity.rg.getChildAt(1).getId());
                break;
            case R.id.tv_all_maintain:
                activity.rg.check(activity.rg.getChildAt(0).getId());
                break;
            case R.id.tv_about_us:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
