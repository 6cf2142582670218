/*
 * Stand-in for the maker's handwriting SDK (com.zhitongyunle.xh_handwriting), which no registry
 * serves: the strokes of one handwriting, with the size of the canvas they were written on. As a
 * string it is JSON: {"width":W,"height":H,"strokes":[{"type":"CURVE","color":C,"size":S,
 * "points":[x0,y0,x1,y1,...]}]}.
 */
package com.zhitongyunle.xh_handwriting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HWInfo {
    int width;
    int height;
    final List<Stroke> strokes = new ArrayList<>();

    static class Stroke {
        final DrawType type;
        final int color;
        final float size;
        final List<Float> points = new ArrayList<>();

        Stroke(DrawType type, int color, float size) {
            this.type = type;
            this.color = color;
            this.size = size;
        }
    }

    /** How far down the strokes reach, pen width included. */
    int getStrokesBottom() {
        float bottom = 0;
        for (Stroke stroke : strokes) {
            for (int i = 1; i < stroke.points.size(); i += 2) {
                bottom = Math.max(bottom, stroke.points.get(i) + stroke.size / 2);
            }
        }
        return (int) Math.ceil(bottom);
    }

    static HWInfo fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HWInfo info = new HWInfo();
        info.width = object.optInt("width");
        info.height = object.optInt("height");
        JSONArray strokes = object.optJSONArray("strokes");
        for (int i = 0; strokes != null && i < strokes.length(); i++) {
            JSONObject s = strokes.getJSONObject(i);
            Stroke stroke = new Stroke(DrawType.valueOf(s.getString("type")), s.getInt("color"),
                    (float) s.getDouble("size"));
            JSONArray points = s.getJSONArray("points");
            for (int j = 0; j < points.length(); j++) {
                stroke.points.add((float) points.getDouble(j));
            }
            info.strokes.add(stroke);
        }
        return info;
    }

    String toJson() {
        try {
            JSONArray strokesJson = new JSONArray();
            for (Stroke stroke : strokes) {
                JSONArray points = new JSONArray();
                for (float p : stroke.points) {
                    points.put(p);
                }
                strokesJson.put(new JSONObject().put("type", stroke.type.name()).put("color", stroke.color)
                        .put("size", stroke.size).put("points", points));
            }
            return new JSONObject().put("width", width).put("height", height).put("strokes", strokesJson).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
