package com.Bralenor.support;

import com.Bralenor.utils.DialogUtil;
import org.junit.rules.ExternalResource;
import server.StubServer;

/** The stub server on this run's port for each test; after it, any dialog left open is dismissed and the server stops. */
public final class StubServerRule extends ExternalResource {
    private StubServer server;

    public void start() {
        server = StubServer.start(Device.port());
    }

    public void stop() {
        server.stop();
    }

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        DialogUtil.dismissAllDialogs();
        stop();
    }
}
