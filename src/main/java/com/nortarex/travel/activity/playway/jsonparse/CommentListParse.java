/*
 * Parses one page of comments from a JSON response inside the constructor. The "page" object
 * supplies the paging counts, and each object in the "list" array becomes a PlaywayComment. The
 * getters then return the parsed values.
 */
package com.nortarex.travel.activity.playway.jsonparse;

import com.nortarex.travel.activity.playway.bean.PlaywayComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListParse {


    private List<PlaywayComment> playWayEntities = new ArrayList<PlaywayComment>();
    private int pageSize;//每页条目
    private int itemCount;//总条目
    private int pageCount;//总页码
    private int currentPage;
    /**
     * obj must be non-null, because optJSONObject is called on it directly.
     */
    public CommentListParse(JSONObject obj) {
        // 解析page
        JSONObject pageobj = obj.optJSONObject("page");
        // Without a "page" object, all four counts stay 0.
        if (pageobj != null) {
            this.pageSize = pageobj.optInt("pageSize");
            this.itemCount = pageobj.optInt("itemCount");
            this.pageCount = pageobj.optInt("pageCount");
            this.currentPage = pageobj.optInt("currentPage");
        }

        // 解析list
        JSONArray listobj = obj.optJSONArray("list");
        if (listobj != null && listobj.length() > 0) {
            for (int i = 0; i < listobj.length(); i++) {
                JSONObject itemobj = listobj.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (itemobj != null) {
                    PlaywayComment wayEntity = new PlaywayComment(itemobj);
                    playWayEntities.add(wayEntity);
                }
            }
        }


    }

    /**
     * This is the item count across all pages, not the size of the list on this page.
     */
    public int getTotalCount() {
        return itemCount;
    }
    public int getCurrentPage() {
        return currentPage;
    }


    /**
     * Returns the internal list itself, so changes made by the caller also change this parser's
     * list.
     */
    public List<PlaywayComment> getCommentList() {
        return playWayEntities;
    }
}
