/*
 * Holds the home-screen data as named sections, each a list of IndexData, ProductLink or
 * mPlayMethod entries, plus a few single values and two Product_List groups. IndexModel and both
 * nested classes implement Serializable. The nested classes are inner (non-static), so each
 * instance carries a reference to its enclosing IndexModel and needs one to be created. Several
 * fields have getters but no setters here, so they are filled only by code that writes fields
 * directly.
 */
package com.nortarex.travel.entity.user;

import com.nortarex.travel.entity.product.ProductLink;

import java.io.Serializable;
import java.util.List;

public class IndexModel implements Serializable {

    /**
     * Fixed, so that the serialized form stays readable across recompiles as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private List<IndexData> app_index_top;
    private List<ProductLink> app_index_product;
    private List<IndexData> app_index_middle;
    private List<mPlayMethod> app_index_play;
    private List<IndexData> app_index_foot;
	/**
	 * Has only a getter in this class, as do search_index, inbox_msg_total, guide_info and both
	 * Product_List fields.
	 */
	private List<IndexData> app_index_destinations; // 目的国家

    private String inbox_msg_total;// 收信箱
    private ProductLink guide_info;
    private Product_List recommend_product_list;
    private Product_List around_hd_product_list;
    
    private String search_index;
    
    public String getSearch_index() {
		return search_index;
	}

	public Product_List getRecommend_product_list() {
        return recommend_product_list;
    }

    public ProductLink getGuide_info() {
        return guide_info;
    }
    
    public String getInbox_msg_total() {
        return inbox_msg_total;
    }

    public Product_List getAround_hd_product_list() {
        return around_hd_product_list;
    }

    // getter and setter

    public List<IndexData> getApp_index_top() {
        return app_index_top;
    }

    public List<IndexData> getApp_index_destinations() {
        return app_index_destinations;
    }

    public void setApp_index_top(List<IndexData> app_index_top) {
        this.app_index_top = app_index_top;
    }

    public List<ProductLink> getApp_index_product() {
        return app_index_product;
    }

    public void setApp_index_product(List<ProductLink> app_index_product) {
        this.app_index_product = app_index_product;
    }

    public List<IndexData> getApp_index_middle() {
        return app_index_middle;
    }

    public void setApp_index_middle(List<IndexData> app_index_middle) {
        this.app_index_middle = app_index_middle;
    }

    public List<mPlayMethod> getApp_index_play() {
        return app_index_play;
    }

    public void setApp_index_play(List<mPlayMethod> app_index_play) {
        this.app_index_play = app_index_play;
    }

    public List<IndexData> getApp_index_foot() {
        return app_index_foot;
    }

    public void setApp_index_foot(List<IndexData> app_index_foot) {
        this.app_index_foot = app_index_foot;
    }

    /**
     * Read-only here: neither field has a setter, so instances are populated by code that writes
     * fields directly. Because it is an inner class, serializing it also serializes the enclosing
     * IndexModel.
     */
    public class Product_List implements Serializable {
        private static final long serialVersionUID = 1L;

        private String more_schema_action;
        
        private List<ProductLink> list;

        public String getMore_schema_action() {
            return more_schema_action;
        }

        public List<ProductLink> getList() {
            return list;
        }

    }
    /**
     * One entry of a home section; unlike Product_List, every field has a setter. Creating one
     * needs an enclosing IndexModel instance, as in model.new IndexData().
     */
    public class IndexData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String desc;
        private String image;
        private String redirect_param;
        private String schema_action;

        public String getName() {
            return name;
        }
        public void setSchema_action(String schema_action) {
            this.schema_action = schema_action;
        }
        
        public String getSchema_action() {
            return schema_action;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRedirect_param() {
            return redirect_param;
        }

        public void setRedirect_param(String redirect_param) {
            this.redirect_param = redirect_param;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

    }

}
