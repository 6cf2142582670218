package com.xh.notestu.data.utils;

import android.text.TextUtils;

import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The reverse of noteImgToJsonArray: the pictures of a server page's imgJson with their URLs, places and sizes.
     */
    public static List<NoteImgBean> jsonArrayToNoteImg(String imgJson) throws JSONException {
        List<NoteImgBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(imgJson)) {
            return list;
        }
        JSONArray array = new JSONArray(imgJson);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            NoteImgBean img = new NoteImgBean();
            img.setImgUrl(json.optString("url", null));
            img.setTransX(json.optInt("transX"));
            img.setTransY(json.optInt("transY"));
            img.setWidth(json.optInt("width"));
            img.setHeight(json.optInt("height"));
            list.add(img);
        }
        return list;
    }
}
