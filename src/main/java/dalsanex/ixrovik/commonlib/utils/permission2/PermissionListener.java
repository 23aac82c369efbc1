/*
 * Callback that receives one Permission carrying the outcome of a request.
 */
package dalsanex.ixrovik.commonlib.utils.permission2;

import dalsanex.ixrovik.commonlib.utils.permission.Permission;

/**
 * Permission listener
 */
public interface PermissionListener {
    void onPermissionResult(Permission permission);
}
