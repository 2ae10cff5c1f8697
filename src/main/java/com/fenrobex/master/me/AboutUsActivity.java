/*
 * Shows the app version and lets the user open two web pages, the feedback screen, or a call to
 * customer service. The lifecycle overrides bind the rows, fill in the version, and send every
 * click to onClick. The call path runs in order: callPhone asks for CALL_PHONE at runtime when
 * needed, onRequestPermissionsResult resumes after the user answers, and onCallPhone fetches the
 * number and shows a confirm dialog before opening the dialer.
 */
package com.fenrobex.master.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.fenrobex.base.ApiService;
import com.fenrobex.base.H5Activity;
import com.fenrobex.master.R;

import java.util.Map;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Links the permission request made in callPhone to its answer in onRequestPermissionsResult,
     * so both must use this same value.
     */
    private final int REQUEST_CODE_ASK_CALL_PHONE = 115;

    @Override
    public void initTitleBar() {
        setTitleBarVisiable(false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 获取控件id
        rlComm =  findViewById(R.id.rlComm);
        rlHelp =  findViewById(R.id.rlHelp);
        rlFeedback =  findViewById(R.id.rlFeedback);
        rlcallservice = findViewById(R.id.rlcallservice);
        ibBack = findViewById(R.id.ibBack);

        tv_version = findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        // 拿到当前版本
        PackageManager packageManager = getPackageManager();
        // The version name is read from the package manager at runtime. If lookup of the app's own
        // package fails, the trace is logged and the label keeps its layout text.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            this.tv_version.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener() {
        rlComm.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlcallservice.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    /**
     * The activity itself is the listener for every row bound in addListener, so the view id picks
     * the action here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.rlComm:
                // This row and the help row open the same H5Activity. They differ only in the KEY
                // and FLAG extras they pass.
                startActivity(new Intent(mContext, H5Activity.class).putExtra("IntentKey.KEY", "FWCN").putExtra
                        ("IntentKey.FLAG", "服务承诺"));
                break;
            case R.id.rlHelp:
                startActivity(new Intent(mContext, H5Activity.class).putExtra("IntentKey.KEY", "SYBZ").putExtra
                        ("IntentKey.FLAG", "使用帮助"));
                break;
            case R.id.rlFeedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.rlcallservice:
                callPhone();
                break;
            default:
                break;
        }
    }

    private RelativeLayout rlComm;
    private RelativeLayout rlHelp;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlcallservice;
    private ImageView ibBack;
    private TextView tv_version;

    /**
     * 拨打客服电话
     */
    private void callPhone() {
        // Below API 23, CALL_PHONE is granted at install, so the number is fetched straight away.
        // From API 23 on, a missing grant triggers a request, and the flow continues in the
        // permission callback.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                onCallPhone();
            }
        } else {
            onCallPhone();
        }
    }

    /**
     * 动态申请权限 回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // The length check covers an interrupted request, which reports an empty result
                // array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCallPhone();
                } else {
                    // Permission Denied
                    Toast.makeText(AboutUsActivity.this, "CALL PHONE Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                // Results for any other request code go to the base class unhandled here.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 拨打客服电话
     * <p>
     * using info
     * tel
     */
    private void onCallPhone() {
        // The service number is not cached. Each tap asks the server again and reads the "tel" key
        // from the reply, so a changed number shows without an update.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).getH5("System", "H5"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        final String callPhone = JsonParse.getString(map, "tel");
                        new iOSTwoButtonDialog(mContext).setMessage("联系客服").setRightButtonOnClickListener(new iOSTwoButtonDialog.RightButtonOnClick() {
                            @Override
                            public void buttonRightOnClick() {
                                // ACTION_DIAL only opens the dialer with "tel:" plus the fetched
                                // number filled in; the user still presses call. An absent key
                                // leaves whatever JsonParse returns in the URI.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).show();
                    }
                });
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_user_about;
    }


}
