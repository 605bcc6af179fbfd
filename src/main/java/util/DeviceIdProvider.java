/*
 * Wraps the device_id preferences file: each instance opens it, and getUuid reads or creates the
 * uuid entry there.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// This device's UUID, made on the first call and kept in preferences from then on
public class DeviceIdProvider {
    public final SharedPreferences prefs;

    public DeviceIdProvider(Context context) {
        this.prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    public static DeviceIdProvider from(Context context) {
        return new DeviceIdProvider(context);
    }

    public UUID getUuid() {
        // Locks on the class rather than the instance, because from() makes a new provider on
        // every call and all of them share one preferences file. commit writes synchronously, so
        // the id is stored before it is returned.
        synchronized (DeviceIdProvider.class) {
            String uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).commit();
            }
            // A stored value that is not a valid UUID makes fromString throw
            // IllegalArgumentException.
            return UUID.fromString(uuid);
        }
    }
}
