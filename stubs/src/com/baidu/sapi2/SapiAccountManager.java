// Stand-in for the account SDK's com.baidu.sapi2.SapiAccountManager: it signs a typed name in locally and talks to no server.
package com.baidu.sapi2;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Holds the configuration and the current session. A sign-in needs no password here: the name
 * typed gets a new session token.
 */
public class SapiAccountManager {

    /**
     * Told when another app shares its sign-in with this one. Nothing else is installed beside
     * this host, so it is never called.
     */
    public interface SilentShareListener {
        void onSilentShare();
    }

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static SilentShareListener silentShareListener;

    private final SecureRandom random = new SecureRandom();
    private SapiConfiguration configuration;
    private SapiAccount session;

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
        silentShareListener = listener;
    }

    public static void unregisterSilentShareListener() {
        silentShareListener = null;
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Signs the name in: it becomes the current session, replacing any earlier one.
     */
    public synchronized SapiAccount login(String username) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(Base64.getUrlEncoder().withoutPadding()
                .encodeToString(username.getBytes(StandardCharsets.UTF_8)));
        token.append('.');
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        session = new SapiAccount(username, token.toString());
        return session;
    }

    /**
     * The current session, or null when nobody is signed in.
     */
    public synchronized SapiAccount getSession() {
        return session;
    }

    public synchronized void logout() {
        session = null;
    }
}
