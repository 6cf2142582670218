// Stand-in for MMKV (com.tencent:mmkv): the served library is native code for Android and can't load
// on the JVM. Its one called member, initialize, prepares the storage folder (files/mmkv) as the real
// one does and answers its path.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
