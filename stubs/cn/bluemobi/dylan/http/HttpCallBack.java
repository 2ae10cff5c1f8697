// Stand-in for cn.bluemobi.dylan.http.HttpCallBack (a library no registry serves): gets the
// backend's "data" when a call succeeds.
package cn.bluemobi.dylan.http;

import java.util.Map;

public interface HttpCallBack {
    void netOnSuccess(Map<String, Object> data);
}
