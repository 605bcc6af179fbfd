// Replacement for the outside JSON codec that the app imports; hands on to com.alibaba:fastjson.
package json;

import com.alibaba.fastjson.JSON;

public class JsonCodec {
    public static JsonRecord parseObject(String text) {
        return new JsonRecord(JSON.parseObject(text));
    }

    public static String toJSONString(Object value) {
        return JSON.toJSONString(value);
    }
}
