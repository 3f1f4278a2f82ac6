/* Stand-in for the device-transfer SDK's content manager (outside code): holds the content source the host sets. */
package com.lenovo.anyshare.sdk.internal;

import com.lenovo.media.permit.ContentSource;

public class ContentManager {
    private static final ContentManager INSTANCE = new ContentManager();
    private ContentSource source;

    public static ContentManager getInstance() {
        return INSTANCE;
    }

    public void setContentSource(ContentSource source) {
        this.source = source;
    }

    public ContentSource getContentSource() {
        return source;
    }
}
