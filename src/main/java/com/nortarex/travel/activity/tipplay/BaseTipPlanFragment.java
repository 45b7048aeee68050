/*
 * Base for fragments that expose a main entity, lists of items grouped under integer keys, and
 * selection of an item by index, and that handle network success and failure by request code.
 */
package com.nortarex.travel.activity.tipplay;

import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.entity.tipplay.GlobalTipPlayItem;
import com.nortarex.travel.entity.tipplay.TipPlayEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseTipPlanFragment extends NetWorkFragment{
	
    public abstract TipPlayEntity getMainData() ;
    public abstract HashMap<Integer, List<GlobalTipPlayItem>> getMapData() ;
    public abstract void setItemSelect(int index) ;
    protected abstract void onSuccess(JSONObject result,int where,boolean fromCache);
    protected abstract void onFailure(String result,int where);

}
