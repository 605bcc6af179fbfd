// Stand-in for Facebook sign-in's access token: a token, its user id and when it expires.
package com.facebook;

import java.util.Date;

public class AccessToken {
    public static AccessToken currentAccessToken;

    public final String token;
    public final String userId;
    // null: does not expire
    public final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * This only sets the field; the real SDK also caches the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
