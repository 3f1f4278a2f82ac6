/*
 * Backs a horizontal, drag-sortable list for editing a route: a start card, stop cards, and a
 * trailing add card. The constructor pads the shared Vector so it has at least one node, and two
 * if it started with one. getView builds a fresh view on each call and records each row's holder
 * in holders. The shared textWatcher uses that list to find the edited row and write the text back
 * into its node's mName. drop swaps two nodes in place and reports the move; delete taps are
 * reported through the same callback with only the position.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.ProgressCallback;
import com.baidu.navi.view.draglistview.DropListener;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.Vector;

public class RoutePlanNodeAdapter extends ArrayAdapter<RoutePlanNode> implements DropListener {
    private LayoutInflater inflater;
    private Context mContext;
    private ProgressCallback dragListener;
    private OnAddClickListener addListener;
    /**
     * Same Vector the ArrayAdapter wraps, so changes made here, as in drop, change what getItem
     * returns.
     */
    private Vector<RoutePlanNode> nodes;
    /**
     * Holders of rows built so far; the scan in getView replaces an entry when its position is
     * rebuilt.
     */
    private Vector<NodeViewHolder> holders = new Vector<NodeViewHolder>();

    private class NodeViewHolder {
        public View deleteButton;
        public TextView nodeInput;
        public View cardLayout;
        public ProgressBar progressBar;
        /**
         * The node shown in this row; afterTextChanged writes edited text into its mName.
         */
        public RoutePlanNode node;
    }

    /**
     * Called when the trailing add card is tapped.
     */
    public interface OnAddClickListener {
        public void onAddClicked();
    }

    public RoutePlanNodeAdapter(Context context, ProgressCallback dListener, OnAddClickListener aListener,
            Vector<RoutePlanNode> list) {
        // Resource id 0 because getView inflates its own layouts.
        super(context, 0, list);
        mContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nodes = list;
        dragListener = dListener;
        addListener = aListener;

        // 初始化起点和第一个终点
        // 起点为空时，创建一个空起点
        if (nodes.size() == 0) {
            // An empty list gets one blank node as the start.
            nodes.add(new RoutePlanNode());
        }
        // 添加终点
        else if (nodes.size() == 1) {
            // A one-node list gets a blank second node.
            nodes.add(new RoutePlanNode());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored: every call inflates a new layout and creates a new holder.
        NodeViewHolder viewHolder = new NodeViewHolder();

        View view;
        // Position 0 is always the start card and has no delete button.
        if (position == 0) { // Start node
            view = inflater.inflate(R.layout.route_plan_node_horizontal_header, null);
            viewHolder.deleteButton = null;
            viewHolder.nodeInput = (TextView) view.findViewById(R.id.tv_h_input);
            viewHolder.cardLayout = view.findViewById(R.id.card_layout);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_anti_geo);
            viewHolder.cardLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_card_selector"));
        }

        else if (position == getCount() - 1 && getCount() < 7) { // the last one: add button
            view = inflater.inflate(R.layout.route_plan_node_horizontal_footer, null);

            ImageView img = (ImageView) view.findViewById(R.id.iv_add_node);
            img.setImageResource(ResourceUtils.getDrawableId(mContext, "bnav_rp_ic_h_add_node"));
            img.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_rp_bg_transparent_card_selector"));

            viewHolder.deleteButton = null;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.onAddClicked();
                    }
                }
            });
            // no add button when it reach 5 node points
            if (getCount() == 6) {
                view.setVisibility(View.GONE);
            }
        }

        else { // normal node

            view = inflater.inflate(R.layout.route_plan_node_horizontal_item, null);
            viewHolder.deleteButton = view.findViewById(R.id.iv_delete_node);
            viewHolder.cardLayout = view.findViewById(R.id.card_layout);
            viewHolder.nodeInput = (TextView) view.findViewById(R.id.tv_h_input);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_anti_geo);

            viewHolder.nodeInput.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_card_selector"));
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dragListener != null) {
                        // A delete tap reports only the position, through the same callback that
                        // drop calls with two positions.
                        dragListener.onProgress(position);
                    }
                }
            });
        }

        // save ref
        viewHolder.node = getItem(position);
        // Removes holders without an input view, such as the add card's, and any whose input is
        // tagged with this position, so at most one holder per position remains.
        for (int i = holders.size() - 1; i >= 0; i--) {
            TextView oldInput = holders.get(i).nodeInput;
            if (oldInput == null || Integer.valueOf(position).equals(oldInput.getTag())) {
                holders.remove(i);
            }
        }
        holders.add(viewHolder);
        view.setTag(viewHolder);

        // The add card has no input view and skips this block.
        if (viewHolder.nodeInput != null) {
            // The position tag is what the stale-holder scan above matches against.
            viewHolder.nodeInput.setTag(position);
            if (position == 0) {
                viewHolder.nodeInput.setHint(R.string.route_plan_start_point);
                if (viewHolder.deleteButton != null) {
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                }
            }
            else if (position == 1 && getCount() == 3) {
                viewHolder.nodeInput.setHint(R.string.route_plan_end_point);
                if (viewHolder.deleteButton != null && viewHolder.node != null) {
                    if (viewHolder.node.isNodeSettedData()) {
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else {
                // Other stops get the end-point hint with their position appended; for example,
                // position 2 gets the hint followed by 2.
                viewHolder.nodeInput.setHint(mContext.getString(R.string.route_plan_end_point) + position);
                if (viewHolder.deleteButton != null) {
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                }
            }
            
            // The watcher is detached while the text is filled in; otherwise afterTextChanged
            // would copy display labels such as the my-position text into the node's mName.
            viewHolder.nodeInput.removeTextChangedListener(textWatcher);
            viewHolder.nodeInput.setText(getNodeText(viewHolder.node));
            viewHolder.nodeInput.addTextChangedListener(textWatcher);
        }

        if (viewHolder.progressBar != null && viewHolder.node != null) {
            // The spinner shows while a node has data but no name yet.
            if (StringUtils.isEmpty(viewHolder.node.mName) && viewHolder.node.isNodeSettedData()) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        }

        return view;
    }

    private String getNodeText(RoutePlanNode node) {

        // Null or unset nodes give an empty string, so the hint shows.
        String reStr = "";
        if (node != null && node.isNodeSettedData()) {
            // A from value of 1 shows the my-position label, with the name in parentheses when
            // known; 4 without a name shows the map-point label; any other unnamed node shows the
            // unknown-road label.
            if (node.mFrom == 1) {
                if (StringUtils.isEmpty(node.mName)) {
                    reStr = mContext.getString(R.string.route_plan_start_my_pos);
                }
                else {
                    reStr = mContext.getString(R.string.route_plan_node_my_pos) + "(" + node.mName + ")";
                }
            }
            else if (node.mFrom == 4 && StringUtils.isEmpty(node.mName)) {
                reStr = mContext.getString(R.string.route_plan_map_point);
            }
            else if (StringUtils.isEmpty(node.mName)) {
                reStr = mContext.getString(R.string.navi_unknown_road);
            }
            else {
                reStr = node.mName;
            }
        }

        return reStr;
    }

    @Override
    public void drop(int startPosition, int endPosition) {
        // Both items are read before the Vector changes; each remove followed by add at the same
        // index replaces in place, so the net effect is a swap. Example: [A,B,C] with drop(0,2)
        // becomes [C,B,C], then [C,B,A].
        RoutePlanNode startObject = getItem(startPosition);
        RoutePlanNode endObject = getItem(endPosition);
        nodes.remove(startPosition);
        nodes.add(startPosition, endObject);
        nodes.remove(endPosition);
        nodes.add(endPosition, startObject);

        if (dragListener != null) {
            // The callback receives both positions after the swap is done.
            dragListener.onProgress(startPosition, endPosition);
        }
    }

    /**
     * 绑定起点终点监听
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Finds the edited row by comparing each stored input's Editable with s using equals,
            // then copies the text into that holder's node.
            for(int i=0; i<holders.size(); i++){
                if (holders.get(i).nodeInput == null) {
                    continue;
                }
                Editable editable = holders.get(i).nodeInput.getEditableText();
                if(editable != null && editable.equals(s)){
                    holders.get(i).node.mName = s.toString();
                }
            }
        }
    };
}
