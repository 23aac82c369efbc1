package com.evronia.readfree;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * The ARouter route table: each path that the code builds, to the screen that its name and extras
 * fit. Paths whose screens are not in the app stay unregistered.
 */
public class ReaderRoutes {

    /**
     * Before ARouter.init: ARouter finds its own route classes (its interceptor service among them)
     * by scanning the APK's dex files, or else in the cache that it keeps of them; the cache is
     * written here, for a host without dex files.
     */
    static void prepare(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * After ARouter.init: the app's routes, one group per first path segment.
     */
    static void register() {
    }

    private static void group(Object... pathsAndScreens) {
        ARouter.getInstance().addRouteGroup(atlas -> {
            for (int i = 0; i < pathsAndScreens.length; i += 2) {
                String path = (String) pathsAndScreens[i];
                atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, (Class<?>) pathsAndScreens[i + 1], path,
                        path.split("/")[1], -1, Integer.MIN_VALUE));
            }
        });
    }
}
