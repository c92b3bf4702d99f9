/*
 * A plain bean that share code fills through its setters and reads through its getters. No setter
 * checks or changes its value, and nothing here ties the fields together, so the code that reads
 * an instance decides which fields it uses for each share type.
 */
package com.syratix.chechengwang.thirdpartlib.share;

/**
 * What to share: a web page (title, text, link and picture) or, with share type 2, a picture
 * alone.
 */
public class ShareInfo {
    private String title;
    private String content;
    private String description;
    private String url;
    private String imageUrl;
    private String imagePath;
    /**
     * An int field, so it reads 0 until setShareType is called; only the value 2 has a meaning
     * documented on the class.
     */
    private int shareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
