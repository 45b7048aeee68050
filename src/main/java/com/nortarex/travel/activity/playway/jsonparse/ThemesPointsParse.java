/*
 * Builds a PlayInitData in the constructor. Each object in the "themes" array becomes a Theme, and
 * the "near_points" object becomes a PointList. getPlayInitData hands back the filled result.
 */
package com.nortarex.travel.activity.playway.jsonparse;

import com.nortarex.travel.entity.playmethod.PlayInitData;
import com.nortarex.travel.entity.playmethod.PointList;
import com.nortarex.travel.entity.playmethod.Theme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemesPointsParse {

    private PlayInitData initData = new PlayInitData();

    /**
     * obj must be non-null, because optJSONArray is called on it directly.
     */
    public ThemesPointsParse(JSONObject obj) {
        // 解析主题themes
        JSONArray themesarray = obj.optJSONArray("themes");
        // A missing or empty "themes" array means setThemes is never called, rather than being
        // called with an empty list.
        if (themesarray != null && themesarray.length() > 0) {
            List<Theme> themes = new ArrayList<Theme>();
            for (int i = 0; i < themesarray.length(); i++) {
                JSONObject item = themesarray.optJSONObject(i);
                // Array entries that are not objects are skipped.
                if (item != null) {
                    Theme theme = new Theme(item);
                    themes.add(theme);
                }
            }
            initData.setThemes(themes);
        }

        // 解析主题附近景点near_points
        JSONObject pointsobj = obj.optJSONObject("near_points");
        // If "near_points" is absent, setNear_points is never called.
        if (pointsobj != null) {
            PointList pointList = new PointList(pointsobj);
            initData.setNear_points(pointList);
        }
    }


    public PlayInitData getPlayInitData() {
        return initData;
    }

}
