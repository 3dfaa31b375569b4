package com.galsano.galsano;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ShopServer;

/** Runs the shop's stand-in (stubs/ShopServer.java) on a free port, with galsano.api pointed at it. */
public class ShopStandIn extends ExternalResource {

    private HttpServer server;

    @Override
    protected void before() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("galsano.api", "http://localhost:" + server.getAddress().getPort() + "/mob_app_api/");
        // AsyncTask's background work runs at once, so idling the main looper delivers the answer.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    static void signIn(String id, String subscription) {
        new SessionManager(RuntimeEnvironment.getApplication())
                .createLoginSession("{\"ID\":\"" + id + "\",\"subscription\":\"" + subscription + "\"}");
    }
}
