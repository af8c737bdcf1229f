// Stand-in for the Facebook SDK's login.LoginResult (not the library's code).
package com.facebook.login;

import com.facebook.AccessToken;

/** A successful sign-in: the new access token. */
public final class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
