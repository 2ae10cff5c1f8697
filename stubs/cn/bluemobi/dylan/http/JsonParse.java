// Stand-in for cn.bluemobi.dylan.http.JsonParse (a library no registry serves): reads values out of
// the "data" map that Http hands on.
package cn.bluemobi.dylan.http;

import java.util.Map;

public class JsonParse {
    public static String getString(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null || value == org.json.JSONObject.NULL ? "" : String.valueOf(value);
    }

    public static int getInt(Map<String, Object> map, String key) {
        try {
            return Integer.parseInt(getString(map, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
