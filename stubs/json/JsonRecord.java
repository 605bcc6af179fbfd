// Replacement for the outside JSON object type that the app imports; wraps fastjson's JSONObject.
package json;

import com.alibaba.fastjson.JSONObject;

public class JsonRecord {
    public final JSONObject object;

    public JsonRecord(JSONObject object) {
        this.object = object;
    }

    // null when the key is absent
    public String getString(String key) {
        return object.getString(key);
    }
}
