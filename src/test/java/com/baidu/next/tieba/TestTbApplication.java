package com.baidu.next.tieba;

import server.StubServer;

/**
 * The application Robolectric creates in tests: it picks "Test" + the manifest's application
 * class when such a class exists. Its static block starts the server replacement and sets the
 * "tb.server" property before any class that reads the server address is loaded, so every test
 * that starts the app talks to 127.0.0.1.
 */
public class TestTbApplication extends TbApplication {
    static {
        StubServer.shared();
    }
}
