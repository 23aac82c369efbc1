/*
 * Runs Android runtime permission requests through PermissionRequest.requestEach on an RxJava
 * Observable and reports a single Permission to a PermissionListener. The rationale flow records
 * denied permissions in pendingPermissions (order) and pendingResults (by name).
 * requestNextPending then walks them one at a time, showing a dialog that either re-requests the
 * permission or opens the app's system settings. Returns from settings screens arrive through
 * onActivityResult with codes 1, 2 and 3, which the host activity has to forward. All flow state
 * lives in fields of the shared instance, so overlapping requests share the same pending lists and
 * callback.
 */
package dalsanex.ixrovik.commonlib.utils.permission2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.permission.Permission;
import dalsanex.ixrovik.commonlib.utils.permission.PermissionRequest;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class PermissionManager {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static PermissionManager instance;
    private boolean pendingOverlay = false;
    private boolean pendingWriteSettings = false;
    /**
     * Denied permissions keyed by name; as a TreeMap it iterates in name order, so the list below
     * keeps the order requestNextPending follows.
     */
    private Map<String, Permission> pendingResults = new TreeMap<>();
    /**
     * Denied permission names in the order they were reported; index 0 is the next one
     * requestNextPending examines.
     */
    private List<String> pendingPermissions = new ArrayList<>();
    /**
     * Permission currently shown in the dialog or awaited back from settings; requestNextPending
     * also takes the reported name from it on completion.
     */
    private Permission pendingResult;
    /**
     * Listener kept by showPermissionDialog so that onActivityResult code 3 can resume the flow;
     * non-null while a dialog flow is running, cleared once a final result is delivered.
     */
    private PermissionListener callback;
    /**
     * True from showPermissionDialog until either dialog button is pressed.
     */
    private boolean dialogShowing;
    /**
     * Combined result for requestPermissions; any denial clears it for the rest of that call.
     */
    private boolean granted = true;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    //>=SDK23 权限调用方式
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(Activity activity, PermissionListener listener, String... permissions) {
        // Reset so a denial from an earlier call does not carry into this one.
        granted = true;
        // permissions needs at least one name, because an empty array throws here.
        String lastPermissionName = permissions[permissions.length - 1];
        PermissionRequest permissionRequest = new PermissionRequest(activity);
        // Each emitted Permission updates granted, and the listener is called when the emission
        // whose name equals the last requested name arrives.
        Observable.just(new Object()).compose(permissionRequest.requestEach(permissions)).subscribe(new Consumer() {
            public void handlePermission(Permission permission) throws Exception {
                if (!permission.granted) {
                    // Denied with a rationale available only clears granted. Denied without one
                    // also shows a toast naming the app label and asking the user to enable the
                    // permission in the system settings.
                    if (permission.shouldShowRationale) {
                        granted = false;
                    } else {
                        granted = false;
                        PackageManager packageManager = null;
                        ApplicationInfo applicationInfo = null;
                        try {
                            packageManager = activity.getApplicationContext().getPackageManager();
                            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        String applicationName = applicationInfo.loadLabel(packageManager).toString();
                        ToastUtils.showToastTextDuration(permission.name + "denied, can't enable the" + permission.name + ",请到设置-应用-" + applicationName + "开启权限", Toast.LENGTH_SHORT);
                    }
                }
                if (lastPermissionName.equals(permission.name)) {
                    // Result is built from the last name and the combined flag; e.g. requesting
                    // CAMERA then LOCATION with CAMERA denied yields (LOCATION, false).
                    listener.onPermissionResult(new Permission(lastPermissionName, granted));
                }
            }

            @Override
            public void accept(Object o) throws Exception {
                handlePermission((Permission) o);
            }
        }, new Consumer() {
            public void handleError(Throwable throwable) throws Exception {

            }

            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }
        }, new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    //>=SDK23 权限调用方式
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsWithRationale(Activity activity, PermissionListener listener, String... permissions) {
        // Same as requestPermissionsInternal with showRationale passed as true to
        // PermissionRequest.
        requestPermissionsInternal(activity, listener, true, permissions);
    }

    //>=SDK23 权限调用方式
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsInternal(Activity activity, PermissionListener listener, boolean showRationale, String... permissions) {
        // As above, permissions must contain at least one name.
        String lastPermissionName = permissions[permissions.length - 1];
        PermissionRequest permissionRequest = new PermissionRequest(activity, showRationale);
        Observable.just(new Object()).compose(permissionRequest.requestEach(permissions)).subscribe(new Consumer() {
            public void handlePermission(Permission permission) throws Exception {
                // A grant during an active flow drops the name from both pending collections. A
                // first denial appends it to both. A repeated denial replaces the stored
                // Permission and leaves the list order unchanged.
                if (permission.granted && pendingResults.size() > 0) {
                    pendingPermissions.remove(permission.name);
                    pendingResults.remove(permission.name);
                } else if (!permission.granted && !pendingResults.containsKey(permission.name)) {
                    pendingPermissions.add(permission.name);
                    pendingResults.put(permission.name, permission);
                } else if (!permission.granted && pendingResults.containsKey(permission.name)) {
                    pendingResults.remove(permission.name);
                    pendingResults.put(permission.name, permission);
                }

                // After the last name's result, if anything is still pending, the dialog walk
                // continues when a flow is already running or on the first check of the day.
                // Otherwise the result is reported at once, so a later call that same day gets the
                // denial without any dialog.
                if (pendingResults.size() > 0 && lastPermissionName.equals(permission.name)) {
                    if (callback != null || isNewRequestDay(activity)) {
                        requestNextPending(activity, listener);
                    } else {
                        // If the last permission was itself granted, report the most recently
                        // added still-denied entry instead; otherwise report the last permission's
                        // own denial.
                        listener.onPermissionResult(permission.granted ? pendingResults.get(pendingPermissions.get(pendingPermissions.size() - 1)) : permission);
                    }
                } else if (pendingResults.size() == 0 && isSamePermission(permission, lastPermissionName)) {
                    pendingResult = null;
                    listener.onPermissionResult(permission);
                    callback = null;
                }
            }

            @Override
            public void accept(Object o) throws Exception {
                handlePermission((Permission) o);
            }
        }, new Consumer() {
            public void handleError(Throwable throwable) throws Exception {

            }

            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }
        }, new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    // 是否新的请求日
    private boolean isNewRequestDay(Context context) {
        // Compares today's yyyyMMdd date with the one stored under "permission_request" and stores
        // today when they differ. The first call on each new day returns true and later calls that
        // day return false; the default value makes the very first call true.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultDate = "19700101";
        String dateString = sp.getString("permission_request", defaultDate);
        Date date = new Date();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE).format(date);
        if (!today.equals(dateString)) {
            sp.edit().putString("permission_request", today).commit();
            return true;
        }
        return false;
    }

    // 判断是否具有ACTION_MANAGE_OVERLAY_PERMISSION权限
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission(Activity activity) {
        // Opens the overlay permission screen for this package only when overlays are not yet
        // allowed; the outcome comes back through onActivityResult with request code 1.
        if (!Settings.canDrawOverlays(activity)) {
            Intent adindow = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(adindow, 1);
        }
    }

    // 判断是否具有WRITE_SETTINGS权限，没有则跳转设置页面
    @TargetApi(Build.VERSION_CODES.M)
    private void requestWriteSettingsPermission(Activity activity) {
        // Opens the write-settings screen for this package only when writing is not yet allowed;
        // the outcome comes back with request code 2.
        if (!Settings.System.canWrite(activity)) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 2);
        }
    }

    /**
     * Has to be called from the host activity's onActivityResult; codes 1, 2 and 3 match the
     * startActivityForResult calls in this class, and other codes are ignored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 判断是否具有android.permission.SYSTEM_ALERT_WINDOW权限
                // A toast reports a refusal; the flag is cleared, and if a write-settings request
                // is flagged its screen opens next.
                if (!Settings.canDrawOverlays(activity)) {
                    ToastUtils.showToastTextDuration("Permission alert window denied", Toast.LENGTH_SHORT);
                }
                pendingOverlay = false;

                if (pendingWriteSettings) {
                    requestWriteSettingsPermission(activity);
                }
                break;
            case 2: // 判断是否具有android.permission.WRITE_SETTINGS权限
                // Mirrors case 1: toast on refusal, clear the flag, and continue to the overlay
                // screen if one is flagged.
                if (!Settings.System.canWrite(activity)) {
                    ToastUtils.showToastTextDuration("Permission write settings denied", Toast.LENGTH_SHORT);
                }
                pendingWriteSettings = false;

                if (pendingOverlay) {
                    requestOverlayPermission(activity);
                }
                break;
            case 3: // 设置权限页面返回
                // Back from the app details screen: if the pending permission is now granted it is
                // dropped and the walk moves on; if still denied the same dialog is shown again.
                if (pendingResult != null && callback != null) {
                    if (androidx.core.app.ActivityCompat.checkSelfPermission(activity, pendingResult.name) == PackageManager.PERMISSION_GRANTED) {
                        if (pendingResults != null && pendingResults.containsKey(pendingResult.name)) {
                            pendingPermissions.remove(pendingResult.name);
                            pendingResults.remove(pendingResult.name);
                        }
                        requestNextPending(activity, callback);
                    } else {
                        showPermissionDialog(activity, callback, pendingResult);

                    }
                }
                break;
        }
    }

    // 拒绝权限后依次请求剩下的未获取权限
    private void requestNextPending(Activity activity, PermissionListener listener) {
        // Walks pendingPermissions from index 0, removing entries granted in the meantime, and
        // stops at the first still-denied one to show its dialog. pendingResult ends as the last
        // removed entry when all were granted.
        boolean completed = true;
        if (pendingResults != null && pendingResults.size() > 0) {
            while (pendingResults.size() > 0) {
                if (androidx.core.app.ActivityCompat.checkSelfPermission(activity, pendingPermissions.get(0)) != PackageManager.PERMISSION_GRANTED) {
                    completed = false;
                    pendingResult = pendingResults.get(pendingPermissions.get(0));
                    showPermissionDialog(activity, listener, pendingResult);
                    break;
                } else {
                    pendingResult = pendingResults.remove(pendingPermissions.get(0));
                    pendingPermissions.remove(0);
                }
            }
        }

        // completed
        if (completed) {
            // Needs pendingResult set, either by the loop or beforehand. E.g. pending [CAMERA,
            // LOCATION] both now granted are removed in order, and the listener gets LOCATION as
            // granted with its stored rationale flag.
            Permission permission = new Permission(pendingResult.name, true, pendingResult.shouldShowRationale);
            pendingResult = null;
            listener.onPermissionResult(permission);
            // Clearing callback ends the flow, so the next request is gated by isNewRequestDay
            // again.
            callback = null;
        }
    }

    // 提示open setting
    private void showPermissionDialog(Activity activity, PermissionListener listener, Permission permission) {
        // Only the first listener of a flow is kept, so later dialogs and settings returns report
        // to that one.
        if (callback == null) {
            callback = listener;
        }
        this.pendingResult = permission;
        dialogShowing = true;
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogShowing = false;
                        // Without a rationale the permission can only be granted in system
                        // settings, so app details opens with code 3 and the flow resumes in
                        // onActivityResult. With a rationale the permission is requested again
                        // with showRationale false, and its result feeds the same pending
                        // collections.
                        if (!permission.shouldShowRationale) {
                            // Open settings
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, 3);
                        } else {
                            requestPermissionsInternal(activity, listener, false, permission.name);
                        }
                    }
                })
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogShowing = false;
                        // Still denied: the whole flow is abandoned, pending state cleared, and
                        // this denial reported. Granted meanwhile: the walk continues with the
                        // next pending permission.
                        if (androidx.core.app.ActivityCompat.checkSelfPermission(activity, permission.name) != PackageManager.PERMISSION_GRANTED) {
                            pendingResults.clear();
                            pendingPermissions.clear();
                            pendingResult = null;
                            callback = null;
                            listener.onPermissionResult(permission);
                        } else {
                            requestNextPending(activity, listener);
                        }
                    }
                })
                .setCancelable(false)
                .setMessage("应用使用中需要" + permission.name + "权限，建议您授予权限。")
                .show();
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Case-insensitive match against the permission being resumed or the last requested name.
     */
    private boolean isSamePermission(Permission permission, String lastPermissionName) {
        return (this.pendingResult != null && permission.name.equalsIgnoreCase(pendingResult.name)) ||
                permission.name.equalsIgnoreCase(lastPermissionName);
    }
}
