/*
 * Requests runtime permissions through a headless RxPermissionsFragment, which is found by tag or
 * else added to the activity once. requestEach wraps the request as an Rx transformer. For each
 * upstream item, requestImplementation builds one observable per permission, reuses any subject
 * the fragment already holds, asks the fragment only for permissions without one, and concatenates
 * the results in the order the permissions were given.
 */
package dalsanex.ixrovik.commonlib.utils.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * 运行时权限申请：通过不可见的 RxPermissionsFragment 申请，每个权限的结果作为一个 Permission 发出
 */
public class PermissionRequest {
    private static final String TAG = "PermissionRequest";

    private final RxPermissionsFragment fragment;

    public PermissionRequest(Activity activity) {
        this(activity, false);
    }

    /**
     * 是否提示申请理由由调用方根据 Permission.shouldShowRationale 处理，这里的申请方式相同
     */
    public PermissionRequest(Activity activity, boolean showRationale) {
        this.fragment = getFragment(activity);
    }

    private RxPermissionsFragment getFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Running pending transactions at once makes the new fragment findable by tag
            // immediately, so a later PermissionRequest for the same activity reuses it instead of
            // adding another.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * 上游每发出一项，就申请一次这些权限，并按顺序逐个发出各权限的结果
     */
    public <T> ObservableTransformer<T, Permission> requestEach(final String... permissions) {
        return new ObservableTransformer<T, Permission>() {
            @Override
            public ObservableSource<Permission> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Permission>>() {
                    @Override
                    public ObservableSource<Permission> apply(T o) {
                        return requestImplementation(permissions);
                    }
                });
            }
        };
    }

    private Observable<Permission> requestImplementation(String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            if (isRevoked(permission)) {
                list.add(Observable.just(new Permission(permission, false, false)));
                continue;
            }
            // An existing subject means this permission is already waiting for a result; sharing
            // it avoids asking twice, and both requests receive the one result.
            PublishSubject<Permission> subject = fragment.getSubject(permission);
            if (subject == null) {
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                fragment.putSubject(permission, subject);
            }
            list.add(subject);
        }

        if (!unrequestedPermissions.isEmpty()) {
            fragment.askPermissions(unrequestedPermissions.toArray(new String[0]));
        }
        // concat subscribes to each source in turn, so results come out in argument order; an
        // immediate result for a granted permission waits behind any earlier pending one.
        return Observable.concat(Observable.fromIterable(list));
    }

    private boolean isGranted(String permission) {
        // Below API 23 every permission reports as granted without asking the fragment.
        return Build.VERSION.SDK_INT < 23 || fragment.isGranted(permission);
    }

    private boolean isRevoked(String permission) {
        return Build.VERSION.SDK_INT >= 23 && fragment.isRevokedByPolicy(permission);
    }
}
