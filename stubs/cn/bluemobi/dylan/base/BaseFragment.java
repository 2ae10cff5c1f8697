// Stand-in for cn.bluemobi.dylan.base.BaseFragment (a library no registry serves): inflates the
// fragment's layout, then runs initView, initData and addListener in that order.
package cn.bluemobi.dylan.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity mContext;
    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        parentView = inflater.inflate(setContentView(), container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        addListener();
    }

    protected abstract int setContentView();

    protected abstract void initView(View parentView);

    protected abstract void initData();

    public abstract void addListener();

    public View findViewById(int id) {
        return parentView.findViewById(id);
    }
}
