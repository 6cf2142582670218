/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Starts an activity of the given class, with an Intent's extras or a Bundle. */
public class XHActivityUtil {
    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, new Intent());
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(context, cls, intent);
    }

    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        if (context == null) {
            return;
        }
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, Class<?> cls) {
        startActivity(fragment.getContext(), cls);
    }

    public static void startActivity(Fragment fragment, Class<?> cls, Bundle bundle) {
        startActivity(fragment.getContext(), cls, bundle);
    }

    public static void startActivity(Fragment fragment, Class<?> cls, Intent intent) {
        startActivity(fragment.getContext(), cls, intent);
    }
}
