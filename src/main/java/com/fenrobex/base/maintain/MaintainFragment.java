/*
 * The maintenance tab's fragment: it only supplies fg_maintain and leaves every hook empty, so the
 * tab shows that layout alone.
 */
package com.fenrobex.base.maintain;

import android.view.View;

import cn.bluemobi.dylan.base.BaseFragment;

import com.fenrobex.base.R;

/**
 * 我的保养
 */
public class MaintainFragment extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.fg_maintain;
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
