/*
 * Keeps one Application reference in an eagerly created singleton. initApplication must run before
 * getApplication, which returns null until then.
 */
package com.norlavex.support.components;

import android.app.Application;

public class EglsSupport {

    private static final EglsSupport INSTANCE = new EglsSupport();

    private Application application;

    public static EglsSupport getInstance() {
        return INSTANCE;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
