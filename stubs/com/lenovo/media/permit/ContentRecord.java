/* Stand-in for the device-transfer SDK's stored content record (outside code). */
package com.lenovo.media.permit;

public class ContentRecord {
    public final String url;
    public final ContentType type;
    public final String pageId;

    public ContentRecord(String url, ContentType type, String pageId) {
        this.url = url;
        this.type = type;
        this.pageId = pageId;
    }
}
