// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central doesn't serve: the answer to a
// permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every permission asked for is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: a denied permission may no longer be asked for. */
    void onDenied(List<String> permissions, boolean never);
}
