// Stand-in for Facebook sign-in's result: the token that the sign-in gave.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    /**
     * The real result also carries the granted and denied permissions.
     */
    public final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
