package com.kakao.channel.host;

import org.junit.BeforeClass;
import org.junit.Rule;

/**
 * What a test class of the app extends: the stub server started before the class's first test (the
 * application calls it in onCreate, which runs before the rules) and put back to its seed before
 * each test.
 */
public abstract class WithStubServer {
    @Rule
    public final StubServer server = new StubServer();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }
}
