/* Stand-in for the device-transfer SDK's content container (outside code). */
package com.lenovo.media.permit;

public abstract class ContentContainer extends ContentObject {
}
