/*
 * The repair tab's fragment: it only supplies fg_repair and leaves every hook empty, so the tab
 * shows that layout alone.
 */
package com.fenrobex.base.repair;

import android.view.View;

import cn.bluemobi.dylan.base.BaseFragment;

import com.fenrobex.base.R;

/**
 * 我的报修
 */
public class RepairFragment extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.fg_repair;
    }

    @Override
    protected void initView(View parentView) {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void addListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
