// Stand-in for cn.bluemobi.dylan.http.Http (a library no registry serves): runs a Retrofit call off
// the main thread, reads the backend's {"status", "msg", "data"} answer on it and hands "data" on
// when status is 1. A loading dialog, the backend's message and a network failure show unless hidden.
package cn.bluemobi.dylan.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class Http {
    private static Retrofit retrofit;
    private final Context context;
    private Observable<ResponseBody> observable;
    private boolean loadingDialog = true, otherStatusMessage = true, successMessage = true, failMessage = true;

    private Http(Context context) {
        this.context = context;
    }

    /** Points every service at the backend's address, which ends in '/'. */
    public static void init(String baseUrl) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public static <T> T getApiService(Class<T> service) {
        return retrofit.create(service);
    }

    public static Http with(Context context) {
        return new Http(context);
    }

    public Http hideLoadingDialog() {
        loadingDialog = false;
        return this;
    }

    public Http hideOtherStatusMessage() {
        otherStatusMessage = false;
        return this;
    }

    public Http hideSuccessMessage() {
        successMessage = false;
        return this;
    }

    public Http hideFailMessage() {
        failMessage = false;
        return this;
    }

    public Http setObservable(Observable<ResponseBody> observable) {
        this.observable = observable;
        return this;
    }

    public void setDataListener(HttpCallBack callBack) {
        ProgressDialog dialog = loadingDialog ? ProgressDialog.show(context, null, "加载中...") : null;
        observable.subscribeOn(Schedulers.io()).map(body -> new JSONObject(body.string()))
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(json -> {
                    dismiss(dialog);
                    boolean success = json.optInt("status") == 1;
                    if (success ? successMessage : failMessage) {
                        toast(json.optString("msg"));
                    }
                    if (success) {
                        callBack.netOnSuccess(toMap(json.optJSONObject("data")));
                    }
                }, error -> {
                    dismiss(dialog);
                    if (otherStatusMessage) {
                        toast("网络连接失败");
                    }
                });
    }

    private static Map<String, Object> toMap(JSONObject data) {
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.opt(key));
            }
        }
        return map;
    }

    private void toast(String message) {
        if (!message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
