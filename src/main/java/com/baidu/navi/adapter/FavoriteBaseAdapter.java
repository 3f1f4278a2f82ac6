/*
 * Base list adapter for favorite places, holding the favorites list, the set of selected favorite
 * keys and an edit flag that subclasses read when binding rows. Selection is tracked by key, not
 * by position. deleteSelected passes each key to BNFavoriteManager, empties the set, then asks the
 * manager to reload. getView returns null here, so a subclass has to supply the row views.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.datastruct.FavoriteListData;

import java.util.ArrayList;
import java.util.HashSet;

public class FavoriteBaseAdapter extends BaseAdapter{
    protected Context mContext;
    protected ArrayList<FavoriteListData> favorites = new ArrayList<FavoriteListData>();
    /**
     * Holds favorite keys; subclasses match them against each item's mFavKey to draw the checkbox.
     */
    protected HashSet<String> selectedKeys = new HashSet<String>();
    protected boolean editState;
    
    public void setEditState(boolean isEditState) {
        editState = isEditState;
    }
    
    public FavoriteBaseAdapter(Context context){
        mContext = context;
    }
    
    /**
     * Recreates an empty set if setSelectedKeys was given null.
     */
    public HashSet<String> getSelectedKeys() {        
        if(selectedKeys == null) {
            selectedKeys = new HashSet<String>();
        }
        return selectedKeys;
    }
    
    /**
     * Stores the caller's set itself, so later changes on either side are shared.
     */
    public void setSelectedKeys(HashSet<String> mDelectDataList) {
        this.selectedKeys = mDelectDataList;
    }

    public void setFavorites(ArrayList<FavoriteListData> dataList){
        // Stores the list reference; null is allowed and makes getCount return 0. It does not call
        // notifyDataSetChanged.
        this.favorites = dataList;
    }

    @Override
    public int getCount() {
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public Object getItem(int position) { 
        return (favorites == null || position < 0 || position >= favorites.size())
                ? null
                : favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Subclasses provide the item views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
    
    public void deleteSelected(){
        for(String str:selectedKeys){
            BNFavoriteManager.getInstance().deletePoi(str);
        }
        
        clearSelected();

        // The manager reloads after the deletions; this adapter's own favorites list is not
        // changed here.
        BNFavoriteManager.getInstance().loadFavListData();
    }
    
    public void clearSelected() {
        selectedKeys.clear();
    }
    
    public boolean isSelectionEmpty() {
        return selectedKeys == null || selectedKeys.size() == 0;
    }
    
    
    /**
     * Compares sizes only; for example, 5 favorites with 5 selected keys returns true.
     */
    public boolean isAllSelected(){
        return favorites != null && selectedKeys != null && favorites.size() == selectedKeys.size();
    }

}
