package com.calroria;

import java.io.File;
import java.io.IOException;

import backend.StubBackend;

/**
 * Starts the stand-in backend once per test JVM on a free loopback port and points the JVM's HTTP
 * proxy at it, so the app's http://api.example/... URLs reach it unchanged.
 */
public class TestBackend {

    private static StubBackend backend;

    public static synchronized void start() {
        if (backend == null) {
            try {
                backend = StubBackend.start(0, new File("stubs/server/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    public static int port() {
        start();
        return backend.port();
    }
}
