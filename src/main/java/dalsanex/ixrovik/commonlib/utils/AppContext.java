/*
 * Holds one process-wide Application reference set through setApplication; getApplication, get and
 * getContext all return that same static field, which is null until it has been set.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.app.Application;

public class AppContext {
    private static Application application;

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    // getApplication 在调用处使用的其他名称

    public static Application get() {
        return application;
    }

    public static Application getContext() {
        return application;
    }
}
