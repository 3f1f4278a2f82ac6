/*
 * Shows each RoutePlanNode in a horizontal input row whose hint marks it by position as start, via
 * point or destination. The same list is given to ArrayAdapter and kept in nodes, so the swaps
 * made by drop() are what getItem and getCount see after notifyDataSetChanged().
 */
package com.baidu.navi.adapter.carmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.StatusListener;
import com.baidu.navi.view.draglistview.DropListener;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.List;

/**
 * The nodes of the route being planned, first the start and last the destination. A row's delete
 * button reports the row position to the listener; dragging one row onto another swaps them.
 */
public class RouteListAdapter extends ArrayAdapter<RoutePlanNode> implements DropListener {
    private List<RoutePlanNode> nodes;
    private StatusListener deleteListener;

    public RouteListAdapter(Context context, StatusListener deleteListener, List<RoutePlanNode> nodes) {
        super(context, 0, nodes);
        this.nodes = nodes;
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.route_plan_node_horizontal_item, parent, false);
        }
        RoutePlanNode node = getItem(position);
        TextView input = (TextView) convertView.findViewById(R.id.tv_h_input);
        // A node without set data shows no text, so the hint becomes visible.
        input.setText(node != null && node.isNodeSettedData() ? node.getName() : null);
        // With four nodes, row 0 gets the start hint, row 3 the destination hint and rows 1 and 2
        // the via hint; a single node counts as the start.
        input.setHint(position == 0 ? R.string.route_plan_start_point
                : position == getCount() - 1 ? R.string.route_plan_end_point : R.string.route_plan_via_point);
        // The progress view is always hidden in this list.
        convertView.findViewById(R.id.progress_anti_geo).setVisibility(View.GONE);
        convertView.findViewById(R.id.iv_delete_node).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The adapter changes no data here; what happens to the row at this position
                    // is left to the listener.
                    deleteListener.onStatusChanged(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public void drop(int startPosition, int endPosition) {
        // Swaps rather than moves: drop(0, 2) on [A, B, C] gives [C, B, A], leaving B in place;
        // equal positions change nothing.
        RoutePlanNode start = nodes.get(startPosition);
        nodes.set(startPosition, nodes.get(endPosition));
        nodes.set(endPosition, start);
        notifyDataSetChanged();
    }
}
