// Stand-in for cn.bluemobi.dylan.base.BaseActivity (a library no registry serves): a title bar built
// in code above the screen's own layout, and the init order its subclasses rely on.
package cn.bluemobi.dylan.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bluemobi.dylan.base.utils.AppManager;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Activity mContext;
    private LinearLayout titleBar;
    private Button btnLeft;
    private TextView tvTitle;
    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        btnLeft = new Button(this);
        btnLeft.setText("返回");
        btnLeft.setOnClickListener(v -> finish());
        tvTitle = new TextView(this);
        tvTitle.setTextSize(18);
        titleBar.addView(btnLeft);
        titleBar.addView(tvTitle);
        FrameLayout frame = new FrameLayout(this);
        root.addView(titleBar);
        root.addView(frame, new LinearLayout.LayoutParams(-1, 0, 1));
        content = getLayoutInflater().inflate(getContentView(), frame, false);
        frame.addView(content);
        setContentView(root);
        initTitleBar();
        initViews(savedInstanceState);
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    public abstract void initTitleBar();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void addListener();

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        tvTitle.setText(title);
    }

    public void setLeftButtonVisible(boolean visible) {
        btnLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarVisiable(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getViewContent() {
        return content;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
