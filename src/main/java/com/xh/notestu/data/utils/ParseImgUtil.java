package com.xh.notestu.data.utils;

import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记底图与服务端 imgJson 之间的转换
 */
public class ParseImgUtil {

    /**
     * The uploaded images of the page as [{url, transX, transY, width, height}]; null when it has none.
     */
    public static JSONArray noteImgToJsonArray(NoteBean noteBean) throws JSONException {
        if (noteBean.getImgList() == null || noteBean.getImgList().isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (NoteImgBean img : noteBean.getImgList()) {
            array.put(new JSONObject().put("url", img.getImgUrl()).put("transX", img.getTransX())
                    .put("transY", img.getTransY()).put("width", img.getWidth()).put("height", img.getHeight()));
        }
        return array;
    }
}
