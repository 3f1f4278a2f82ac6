/* Stand-in for the device-transfer SDK's shared content object (outside code). */
package com.lenovo.share.permit;

import com.lenovo.media.permit.ContentType;

public abstract class ContentObject {
    private final ContentType contentType;

    protected ContentObject(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /** Orders two objects of one kind. */
    public int compare(ContentObject another) {
        throw new UnsupportedOperationException();
    }
}
