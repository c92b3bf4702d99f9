/*
 * Holds one row of a ranking list parsed from JSON by Gson, with several fields bound to server
 * key names that differ from the Java names. It implements SuspensionItem by returning the body
 * type name as the tag and always asking for it to be shown, so rows sharing a structure_name
 * value share a tag. The month, sales and orderSort fields have getters but no setters, so only
 * deserialization fills them.
 */
package com.syratix.chechengwang.bean;

import com.google.gson.annotations.SerializedName;
import com.syratix.chechengwang.widget.SuspensionItem;

public class RankingCar implements SuspensionItem {
    private String id;
    private String month;
    private String name;
    /**
     * Also serves as the suspension tag; if the key is absent the field stays null and
     * getSuspensionTag returns null.
     */
    @SerializedName("structure_name")
    private String typeName;
    @SerializedName("pic_url")
    private String picUrl;
    private String sales;
    /**
     * The key here is camel-cased "zhidaoPrice", while NewCar accepts "zhidaoprice"; Gson matches
     * key names case-sensitively.
     */
    @SerializedName("zhidaoPrice")
    private String price;
    @SerializedName("order_sort")
    private int orderSort;

    /**
     * Stored as text; the field keeps its spelling, so callers use getCarSerieslId.
     */
    @SerializedName("cxID")
    private String carSerieslId;

    private String cate_id;
    private String structure_id;
    private String sort;
    private String addtime;
    private String updatetime;

    /**
     * Explicit no-argument constructor, which Gson uses to create instances before setting fields.
     */
    public RankingCar() {
    }

    @Override
    public String getSuspensionTag() {
        return typeName;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCarSerieslId() {
        return carSerieslId;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getOrderSort() {
        return orderSort;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getSales() {
        return sales;
    }

    public String getSort() {
        return sort;
    }

    public String getStructure_id() {
        return structure_id;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCarSerieslId(String carSerieslId) {
        this.carSerieslId = carSerieslId;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStructure_id(String structure_id) {
        this.structure_id = structure_id;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

}
