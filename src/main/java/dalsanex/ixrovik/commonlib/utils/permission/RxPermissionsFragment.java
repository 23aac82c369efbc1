/*
 * Fragment that issues runtime permission requests and routes each answer to a PublishSubject
 * stored per permission name. Callers register a subject with putSubject before calling
 * askPermissions. The system then calls onRequestPermissionsResult, which reads the rationale
 * flags and passes them to notifyPermissionResults. That method emits one Permission per name,
 * completes its subject and removes it, so the subject map is the state shared between requesting
 * and answering.
 */
package dalsanex.ixrovik.commonlib.utils.permission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    private Map<String, PublishSubject<Permission>> subjects = new HashMap<>();
    private boolean debug;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps the subjects map alive when the activity is recreated, so a
        // pending request can still be answered.
        setRetainInstance(true);
    }

    @TargetApi(23) void askPermissions(String[] permissions) {
        // Request code 42 must match the code checked in onRequestPermissionsResult, or results
        // are ignored.
        requestPermissions(permissions, 42);
    }

    @TargetApi(23) @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 42) {
            boolean[] rationale = new boolean[permissions.length];

            for (int i = 0; i < permissions.length; i++) {
                // Rationale is read after the user has answered, so it reflects the state
                // following this request.
                rationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }

            notifyPermissionResults(permissions, grantResults, rationale);
        }
    }

    void notifyPermissionResults(String[] permissions, int[] grantResults, boolean[] rationale) {
        final int size = permissions.length;
        for (int i = 0; i < size; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            // Find the corresponding subject
            PublishSubject<Permission> subject = subjects.get(permissions[i]);
            if (subject == null) {
                // No subject found
                Log.e("RxPermissions", "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                // This returns rather than continuing, so names after an unmatched one in the same
                // array get no result and their subjects stay in the map.
                return;
            }
            // The subject is removed before emitting, so a later request for the same name needs a
            // new subject. onComplete ends the stream after its single value.
            subjects.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, rationale[i]));
            subject.onComplete();
        }
    }

    @TargetApi(23) boolean isGranted(String permission) {
        return getActivity().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(23) boolean isRevokedByPolicy(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    public PublishSubject<Permission> getSubject(String permission) {
        return subjects.get(permission);
    }

    public boolean hasSubject(String permission) {
        return subjects.containsKey(permission);
    }

    public PublishSubject<Permission> putSubject(String permission, PublishSubject<Permission> subject) {
        // Replaces any subject already stored for the name and returns the previous one, or null.
        return subjects.put(permission, subject);
    }

    void log(String message) {
        if (debug) {
            Log.d("RxPermissions", message);
        }
    }

    public Map getSubjects() {
        return this.subjects;
    }
}
