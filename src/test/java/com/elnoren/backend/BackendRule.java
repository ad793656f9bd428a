/*
 * Wraps each test in the backend server's lifetime and gives the test access to the server's data
 * store.
 */
package com.elnoren.backend;

import com.elnoren.mobile.testing.AppDriver;

import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in around each test that has it as a {@code @Rule}: a freshly seeded
 * store, with the JVM's proxy setting pointed at the server, and the setting restored after;
 * the screens and services the test's AppDrivers left open are ended first.
 */
public class BackendRule extends ExternalResource {
    @Override
    protected void before() {
        BackendServer.start();
    }

    @Override
    protected void after() {
        // The drivers are closed before the server stops, so nothing the app left open is still
        // running against it.
        AppDriver.closeAll();
        BackendServer.stop();
    }

    /**
     * The store the running server works on; tests read it to check what the app wrote.
     */
    public Store store() {
        return BackendServer.store();
    }
}
