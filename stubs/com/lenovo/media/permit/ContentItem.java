/* Stand-in for the device-transfer SDK's content item (outside code). */
package com.lenovo.media.permit;

public abstract class ContentItem extends ContentObject {
}
