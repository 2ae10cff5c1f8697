/*
 * Main screen with three tabs (maintenance, repair, me) that a `RadioGroup` switches through
 * `FragmentRadioAdapter`. If the user is not logged in, it goes to login. Otherwise it starts
 * location updates, uploading each fix, and runs a version check. A downloaded update is installed
 * directly, or after the unknown-apps grant on API 26+, which resumes through `onActivityResult`.
 * Pressing back twice within 2 seconds exits.
 */
package com.fenrobex.master;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.FragmentRadioAdapter;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.orhanobut.logger.Logger;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.maintain.MaintainFragment;
import com.fenrobex.base.repair.RepairFragment;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.base.versionupdate.VersionUpdate;
import com.fenrobex.master.me.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity {
    /**
     * Public so that `MeFragment` can switch tabs by checking this group's child buttons.
     */
    public RadioGroup rg;
    private FragmentRadioAdapter fragmentRadioAdapter;

    @Override
    public void initTitleBar() {
        setTitle("机车隆隆");
        setLeftButtonVisible(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        rg = findViewById(R.id.rg);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MaintainFragment());
        fragments.add(new RepairFragment());
        fragments.add(new MeFragment());
        // The list order matches the titles chosen by index in `addListener`: 0 maintenance, 1
        // repair, 2 me.
        fragmentRadioAdapter = new FragmentRadioAdapter(getSupportFragmentManager(), fragments, R.id.ll_content, rg);//Fragment适配器
    }

    @Override
    public void initData() {
        // Returning after `finish` keeps location and the version check from running without a
        // logged-in user.
        if (!LoginUser.getLoginUser().isLogin()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
            return;
        }
        getLocation();

        // The install listener receives the downloaded file once the version check has one to
        // install.
        VersionUpdate versionUpdate = new VersionUpdate(mContext);
        versionUpdate.setInstallListener(new VersionUpdate.InstallListener() {
            @Override
            public void install(File file) {
                // apkFile keeps the downloaded file so it can be installed once the grant is given.
                apkFile = file;
                checkIsAndroidO(file);
            }
        });
        versionUpdate.checkVersion();
    }

    private void checkIsAndroidO(File file) {
        // From API 26, installing needs the install-unknown-apps grant; without it the settings
        // screen for the grant is opened with code 170.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            //26 8.0
            if (mContext.getPackageManager().canRequestPackageInstalls()) {
                installApk(file);
            } else {
                // The user comes back through `onActivityResult` with this request code, where the
                // grant is checked again.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            installApk(file);
        }
    }

    private void installApk(File file) {
        installApk(mContext, file);
    }

    /**
     * 安装apk
     */
    private void installApk(Context context, File file) {
        Logger.d("apkFile=" + file.getPath());
        // The name must contain a dot, be at least 4 characters long and end in ".apk" exactly.
        // "a.apk" passes, while "apk" and "A.APK" are refused.
        if (file.getName().contains(".") && file.getName().length() >= 4) {
            String subLast = file.getName().substring(file.getName().length() - 4);
            if (!subLast.equals(".apk")) {
                //如果不是.apk文件，不执行
                Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // `NEW_TASK` lets the intent start from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//新增一个activitystack

        intent.setAction(Intent.ACTION_VIEW);
        // From API 24, a file URI cannot be handed to another app. The file is therefore shared
        // through `FileProvider` under the authority package name plus ".provider", with read
        // permission granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //24 以上
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");//打开apk
        }
        context.startActivity(intent);
    }

    @Override
    public void addListener() {
        fragmentRadioAdapter.setOnRgsExtraCheckedChangedListener(new FragmentRadioAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                if (index == 0) {
                    setTitle("我的保养");
                } else if (index == 1) {
                    setTitle("我的报修");
                } else if (index == 2) {
                    setTitle("我的");
                }
                // Rebuilds the options menu so that it matches the newly selected tab.
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen gives no result code for the grant, so it is read back here.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE && getPackageManager().canRequestPackageInstalls()) {
            // `apkFile` was stored by the install listener before the settings screen was opened.
            installApk(apkFile);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final int INSTALL_PACKAGES_REQUESTCODE = 170;
    private File apkFile;

    private long time = 0;

    @Override
    public void onBackPressed() {
        // `time` starts at 0, so the first press always shows the toast and records the time. A
        // second press within 2000 ms finishes the activity.
        if (System.currentTimeMillis() - time > 2 * 1000) {
            showToast("再按一次退出程序");
            time = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void getLocation() {
        // Each location received is logged and then uploaded to the server.
        BaiduLocationUtil locationUtil = new BaiduLocationUtil(mContext, 6000, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int code = bdLocation.getLocType();
                Logger.d("bdLocation.errorCode()=" + code);
                Logger.d(" bdLocation.getLocationDescribe()=" + bdLocation.getLocationDescribe());
                if (bdLocation != null) {
                    Logger.d("bdLocation.getCity()=" + bdLocation.getCity());
                    uploadServeLonLat(bdLocation);
                }
            }
        });
        locationUtil.start();
    }


    private void uploadServeLonLat(BDLocation bdLocation) {
        // Sends the repair id, latitude and longitude. All loading, status, success and failure
        // messages are hidden, and the success result is ignored.
        Http.with(mContext)
                .hideLoadingDialog()
                .hideOtherStatusMessage()
                .hideSuccessMessage()
                .hideFailMessage()
                .setObservable(Http.getApiService(ApiService.class).uploadServeLonLat("Serve",
                        "Serve_an_UpdateServeLonLat",
                        LoginUser.getLoginUser().getRepairId(),
                        bdLocation.getLatitude(),
                        bdLocation.getLongitude()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                    }
                });
    }
}
