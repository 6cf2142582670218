// Stand-in for the school platform's usage-control SDK (com.xuehai.service.control), which no registry
// serves: a control check request for an activity of the package named.
package com.xuehai.service.control;

import android.app.Activity;

public class ControlReq {
    final Activity activity;
    final String packageName;

    public ControlReq(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }
}
