// Stand-in for the account SDK's com.baidu.sapi2.SapiAccountManager: it signs a typed name in locally and talks to no server.
package com.baidu.sapi2;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * A sign-in needs no password here: the name typed gets a new session token. The app keeps the
 * session itself, so the configuration, the share listener and a sign-out leave nothing here.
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

    private final SecureRandom random = new SecureRandom();

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
    }

    public static void unregisterSilentShareListener() {
    }

    public void init(SapiConfiguration configuration) {
    }

    public SapiAccount login(String username) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(Base64.getUrlEncoder().withoutPadding()
                .encodeToString(username.getBytes(StandardCharsets.UTF_8)));
        token.append('.');
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return new SapiAccount(username, token.toString());
    }

    public void logout() {
    }
}
