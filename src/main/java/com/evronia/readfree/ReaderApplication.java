package com.evronia.readfree;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The application: sets up the shared context, routing and images once at process start. The
 * third-party SDKs wait for the user's consent to the terms (widget/Eula).
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setApplication(this);
        ARouter.init(this);
        Fresco.initialize(this);
    }

    /**
     * Starts the SDKs that the terms dialog holds back until the user accepts.
     */
    public void initThirdPartySdks() {
    }

    /**
     * The name of the process with the given id, from /proc; null when it can't be read.
     */
    public static String readProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return length > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
