/*
 * Initializes the router, the Fresco image pipeline and the shared application context once at
 * process start, before any activity uses them.
 */
package com.evronia.readfree.social.test;

import android.app.Application;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;

public class ShareApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        Fresco.initialize(this);
        AppContext.setApplication(this);
    }
}
