package com.prirolia.qhhapp;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

import okhttp3.mockwebserver.MockWebServer;

/** The app's backend in tests: a MockWebServer bound on the address of the build setting (strings server, server_h5). */
public class TestServer {
    public static MockWebServer start() throws IOException {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server));
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName(url.getHost()), url.getPort());
        return server;
    }
}
