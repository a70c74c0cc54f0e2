/*
 * Holds one share request as plain mutable fields; shareContentType decides which of them DLShare
 * reads, and the rest are ignored for that type.
 */
package com.nortator.games.sdk.share.core.bean;

/**
 * 分享内容。shareContentType: 1 文本, 2 图片(本地路径或地址), 3 链接。
 */
public class ShareInfo {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_LINK = 3;

    private String title;
    private String text;
    private String url;
    private String imageUrl;
    /**
     * For images, a non-empty imagePath is used before imageUrl.
     */
    private String imagePath;
    /**
     * Starts at 0, which matches no TYPE_ constant, so an instance whose type is never set cannot
     * be shared.
     */
    private int shareContentType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }
}
