package com.baidu.navisdk.model.datastruct;

/**
 * A point picked for the route editor: the node, the row it goes to (an index equal to the row
 * count means "insert a via point before the end") and the row's title.
 */
public class PointSelectNode {

    private RoutePlanNode mRoutePlanNode = new RoutePlanNode();
    private int mPointIndex;
    private String mPointDescription;

    public RoutePlanNode getRoutePlanNode() {
        return mRoutePlanNode;
    }

    public void setRoutePlanNode(RoutePlanNode node) {
        mRoutePlanNode = node == null ? new RoutePlanNode() : node;
    }

    public int getPointIndex() {
        return mPointIndex;
    }

    public void setPointIndex(int index) {
        mPointIndex = index;
    }

    public String getPointDescription() {
        return mPointDescription;
    }

    public void setPointDescription(String description) {
        mPointDescription = description;
    }

    public void setFrom(int from) {
        mRoutePlanNode.setFrom(from);
    }
}
