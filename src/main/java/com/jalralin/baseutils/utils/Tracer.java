package com.jalralin.baseutils.utils;

/**
 * Breadcrumbs of what the user and the app did, written to the log under the tag "Tracer".
 */
public final class Tracer {

    private Tracer() {
    }

    public static void trace(String event) {
        LogUtils.info("Tracer", event);
    }
}
