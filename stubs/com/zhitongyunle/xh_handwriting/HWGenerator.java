/*
 * Stand-in for the maker's handwriting SDK (com.zhitongyunle.xh_handwriting), which no registry
 * serves: reads a handwriting from its stroke string (see HWInfo), or from the .hw file that the
 * string names.
 */
package com.zhitongyunle.xh_handwriting;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HWGenerator {
    /** An empty handwriting when the strokes are empty or cannot be read. */
    public static HWInfo generateHWInfo(String strokes) {
        String json = readStrokes(strokes);
        if (json == null || json.trim().isEmpty()) {
            return new HWInfo();
        }
        try {
            return HWInfo.fromJson(json);
        } catch (JSONException | IllegalArgumentException e) {
            return new HWInfo();
        }
    }

    static String readStrokes(String strokes) {
        if (strokes != null && !strokes.trim().startsWith("{") && strokes.endsWith(".hw")) {
            File file = new File(strokes);
            try {
                return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            } catch (IOException e) {
                return null;
            }
        }
        return strokes;
    }
}
