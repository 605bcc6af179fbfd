/*
 * Static wrappers over PrefsUtil keys. token and secretKey are overwritten on each set, while
 * clientId is generated once and reused.
 */
package credential;

import java.util.UUID;

import app.util.ChannelUtil;
import app.util.PrefsUtil;

// The page's credentials and this install's client id, kept in preferences
public class CredentialStore {
    public static void setToken(String token) {
        PrefsUtil.putPref("token", token);
    }

    public static void setSecretKey(String secretKey) {
        PrefsUtil.putPref("secretKey", secretKey);
    }

    // Made once for this install, then kept
    public static synchronized String getClientId() {
        String clientId = PrefsUtil.getPref("clientId", null);
        if (ChannelUtil.isBlank(clientId)) {
            clientId = UUID.randomUUID().toString();
            PrefsUtil.putPref("clientId", clientId);
        }
        return clientId;
    }
}
