/* Stand-in for the social share SDK's share content (outside code); a(..)/b(..) are its obfuscated names. */
package com.baidu.cloudsdk.social.share;

import android.graphics.Bitmap;

public class ShareContent {
    private String title;
    private String content;
    private String linkUrl;
    private Bitmap image;
    private int shareType;

    public ShareContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** setContent. */
    public void a(String content) {
        setContent(content);
    }

    /** setImage. */
    public void a(Bitmap image) {
        setImage(image);
    }

    /** setLinkUrl. */
    public void b(String linkUrl) {
        setLinkUrl(linkUrl);
    }

    /** setShareType. */
    public void b(int shareType) {
        setShareType(shareType);
    }
}
