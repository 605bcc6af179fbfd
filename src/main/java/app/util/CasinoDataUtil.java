/*
 * Stores and reads typed values in the private "casino_data" preference file. The typed getter or
 * putter is chosen from the runtime class of the default or the value. Writes go through
 * EditorApplyCompat, which prefers apply and falls back to commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class CasinoDataUtil {
    /**
     * The default's type selects the getter, so a default of 0 reads an int and returns an
     * Integer. A null default, or an unsupported type such as Double, returns null without
     * reading.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("casino_data", Context.MODE_PRIVATE);
        Object value = null;
        if (defaultValue instanceof String) {
            value = prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        }

        return value;
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences("casino_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }else {
            // Any other type is stored as its toString() text, so a Double 1.5 becomes the string
            // "1.5" and must be read back with a String default. A null value throws
            // NullPointerException here.
            editor.putString(key, value.toString());
        }

        EditorApplyCompat.applyOrCommit(editor);
    }

    // Calls apply() through reflection when available, otherwise falls back to commit().
    public static class EditorApplyCompat {
        /**
         * Looked up once, when the class is initialized; null if the Editor interface has no apply
         * method.
         */
        public static final Method applyMethod = findApplyMethod();

        public static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * If invoking apply throws, the catch falls through to commit, so the write still happens.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
            }

            editor.commit();
        }
    }
}
