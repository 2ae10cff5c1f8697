/*
 * Checks System/Version without any visible messages. If the server's version_code exceeds the
 * installed one, it asks the user in a two-button dialog. On confirmation it streams the file at
 * the returned url into cache/update.apk on an IO thread, then passes the file to the
 * InstallListener on the main thread. setInstallListener must be called before a download can
 * finish.
 */
package com.fenrobex.base.versionupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.fenrobex.base.ApiService;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 版本更新：有新版本时询问，确认后下载 apk 到缓存目录，交给 InstallListener 安装
 */
public class VersionUpdate {
    private final Context context;
    private InstallListener installListener;

    public VersionUpdate(Context context) {
        this.context = context;
    }

    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    /**
     * using info
     * <p>
     * version_code
     * version_name
     * url
     */
    public void checkVersion() {
        // The loading dialog and every message are hidden, so the check runs unnoticed and a
        // failure shows nothing.
        Http.with(context).hideLoadingDialog().hideOtherStatusMessage().hideSuccessMessage().hideFailMessage()
                .setObservable(Http.getApiService(ApiService.class).getVersion("System", "Version"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The comparison is strictly greater, so an equal code is not offered;
                        // MainTest sets the installed code to 2 and expects no dialog.
                        if (JsonParse.getInt(map, "version_code") > getVersionCode()) {
                            // Captured as final before the dialog shows, so the click downloads
                            // the address from this same reply.
                            final String url = JsonParse.getString(map, "url");
                            // Only the right-hand button is wired, and it starts the download.
                            new iOSTwoButtonDialog(context).setMessage("发现新版本" + JsonParse.getString(map,
                                    "version_name") + "，是否更新？").setRightButtonOnClickListener(
                                    new iOSTwoButtonDialog.RightButtonOnClick() {
                                        @Override
                                        public void buttonRightOnClick() {
                                            download(url);
                                        }
                                    }).show();
                        }
                    }
                });
    }

    /**
     * If the package cannot be found the result is Integer.MAX_VALUE, which no int from the server
     * exceeds, so no update is offered.
     */
    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    private void download(final String url) {
        // Always the same name in the cache directory, so each download overwrites the previous
        // file.
        final File file = new File(context.getCacheDir(), "update.apk");
        // subscribeOn(Schedulers.io()) runs the request off the main thread; with no observeOn,
        // accept and the copy loop run there too, which is why the hand-off below is posted.
        Http.getApiService(ApiService.class).download(url).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // try-with-resources closes both streams even when a read or write throws;
                        // RxJava then routes that exception to the error consumer below.
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks until read returns -1 at end of stream,
                            // writing only the n bytes actually read each time.
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // Posted to the main looper so install runs on the UI thread, after the
                        // file is fully written and closed.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                installListener.install(file);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed download is only logged with its url; nothing is shown to the
                        // user.
                        Logger.e(throwable, "download failed: " + url);
                    }
                });
    }

    public interface InstallListener {
        void install(File file);
    }
}
