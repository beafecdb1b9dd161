// Stand-in for the account SDK's com.baidu.sapi2.SapiAccount (a signed-in account and its session).
package com.baidu.sapi2;

/**
 * What a sign-in gives: the name that signed in and its session token, which the app takes to
 * its own server's sign-in.
 */
public class SapiAccount {

    public final String username;
    /**
     * The session token: the name in URL-safe Base64 (no padding), a dot, then 32 random hex
     * digits, so a server that receives it can tell whose session it is.
     */
    public final String bduss;

    SapiAccount(String username, String bduss) {
        this.username = username;
        this.bduss = bduss;
    }
}
