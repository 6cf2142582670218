// Stand-in for the school platform's user provider (com.xuehai.provider.core.db.CPVDUserData), which
// no registry serves. The platform hands the signed-in user to the app; here the user is read from the
// JSON file that the system property "cpvd.user.file" names (fields as in CPVDUser). With no property
// or no file there is no user: getUser answers null. No login of its own.
package com.xuehai.provider.core.db;

import android.content.Context;

import com.google.gson.Gson;
import com.xuehai.provider.core.dto.CPVDUser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class CPVDUserData {
    public static final String USER_FILE_PROPERTY = "cpvd.user.file";
    private static final String USER_KEY = "user";
    private static final Map<String, Object> cache = new HashMap<>();

    public static synchronized CPVDUser getUser(Context context) {
        if (cache.containsKey(USER_KEY)) {
            return (CPVDUser) cache.get(USER_KEY);
        }
        CPVDUser user = readUser();
        if (user != null) {
            cache.put(USER_KEY, user);
        }
        return user;
    }

    public static synchronized void clearCache(String key) {
        cache.remove(key);
    }

    private static CPVDUser readUser() {
        String path = System.getProperty(USER_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (Reader reader = new FileReader(path)) {
            return new Gson().fromJson(reader, CPVDUser.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
