package com.baidu.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.navi.core.PoiController;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results of the car-mode poi page, one card per poi (a CarmodePoiDetailView: name,
 * address, distance and the poi's actions). Exactly one row is current: it is checked and the map is centred on its poi. The list
 * has no inner level, so back is never taken here.
 */
public class CarmodePoiListView extends ListView {
    private List<SearchPoi> pois = new ArrayList<SearchPoi>();
    private PoiController controller;
    private int currentIndex;

    public CarmodePoiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentIndex(position);
            }
        });
    }

    public void setController(PoiController controller) {
        this.controller = controller;
    }

    public void setSearchPoiList(List<SearchPoi> list) {
        pois = list != null ? list : new ArrayList<SearchPoi>();
        currentIndex = 0;
        adapter.notifyDataSetChanged();
        setCurrentIndex(0);
    }

    /** An index outside the list is ignored. */
    public void setCurrentIndex(int index) {
        if (index < 0 || index >= pois.size()) {
            return;
        }
        currentIndex = index;
        setItemChecked(index, true);
        setSelection(index);
        if (controller != null) {
            controller.centerMapOnPoi(pois.get(index));
        }
    }

    public int getCurretnIndex() {
        return currentIndex;
    }

    public SearchPoi getCurrentSearchPoi() {
        return currentIndex < pois.size() ? pois.get(currentIndex) : null;
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return pois.size();
        }

        @Override
        public Object getItem(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarmodePoiDetailView card = new CarmodePoiDetailView(getContext());
            card.setController(controller);
            card.setSearchPoi(pois.get(position));
            card.setSearchPoiIndex(position);
            return card;
        }
    };
}
