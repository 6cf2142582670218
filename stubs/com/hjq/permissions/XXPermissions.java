// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central doesn't serve, over the
// framework's runtime permissions: a request is answered by what the framework holds granted for the
// app (under Robolectric, what the test grants or denies), without the system's request dialog.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static List<String> getDenied(Context context, String[] permissions) {
        return getDenied(context, Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    /**
     * The callbacks run inside this call, before it returns, whereas XXPermissions calls back only
     * once the system's request dialog has been answered.
     */
    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(context, permissions);
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, isNeverAskAgain(denied));
        }
    }

    private boolean isNeverAskAgain(List<String> denied) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : denied) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
