/* Stand-in for the device-transfer SDK's content object (outside code): knows its path node. */
package com.lenovo.media.permit;

public abstract class ContentObject {
    private PathNode node;

    public void setNode(PathNode node) {
        this.node = node;
    }

    public PathNode getNode() {
        return node;
    }
}
