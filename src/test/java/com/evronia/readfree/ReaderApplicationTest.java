/*
 * Checks that the Application Robolectric builds from the manifest is the app's ReaderApplication,
 * and that starting it registered itself with AppContext and initialized Fresco and ARouter.
 */
package com.evronia.readfree;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {

    @Test
    public void theManifestsApplicationSetsUpContextRoutingAndImages() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ReaderApplication);
        // assertSame needs the very instance, so AppContext holding any other Application object
        // fails here.
        assertSame(app, AppContext.getApplication());
        assertTrue(Fresco.hasBeenInitialized());
        ARouter.getInstance(); // throws until ARouter.init has run
    }
}
