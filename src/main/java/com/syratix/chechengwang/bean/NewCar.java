/*
 * Holds one car entry parsed from JSON by Gson, where annotated fields accept either of two key
 * names. It plugs into the SuspensionItem interface: every instance reports a tag and always asks
 * for it to be shown. The tag text is chosen from the integer type field, so entries with equal
 * type get equal tags. Getters and setters only copy fields; chexiId and listTime have getters but
 * no setters, so only deserialization fills them.
 */
package com.syratix.chechengwang.bean;

import com.google.gson.annotations.SerializedName;
import com.syratix.chechengwang.widget.SuspensionItem;

public class NewCar implements SuspensionItem{

    private String id;
    private String chexiId;
    private String title;
    private String thumb;
    private String inputtime;
    private String new_time;
    private int type;
    private String listTime;
    private String name;
    private int click;

    /**
     * Gson reads either "pic" or "pic_url" into this field and writes it back under "pic"; if one
     * object holds both keys, the one processed last wins.
     */
    @SerializedName(value = "pic", alternate = {"pic_url"})
    private String pic_url;
    @SerializedName(value = "price", alternate = {"zhidaoprice"})
    private String price;

    @SerializedName(value = "format_time", alternate = {"formattime"})
    private String format_time;

    public String getChexiId() {
        return chexiId;
    }

    public int getClick() {
        return click;
    }

    public String getFormat_time() {
        return format_time;
    }

    public String getId() {
        return id;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getListTime() {
        return listTime;
    }

    public String getName() {
        return name;
    }

    public String getNew_time() {
        return new_time;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String getSuspensionTag() {
        // Type 1 yields the first label; any other value, including the default 0 when the key is
        // absent, yields the second.
        return type == 1 ? "新车上市" : "即将上市";
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setFormat_time(String format_time) {
        this.format_time = format_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_time(String new_time) {
        this.new_time = new_time;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
