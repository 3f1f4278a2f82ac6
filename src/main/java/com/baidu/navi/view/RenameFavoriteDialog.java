package com.baidu.navi.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.FavoriteListData;

/**
 * The class is used to show and control the rename favorite dialog.
 */
public class RenameFavoriteDialog extends NaviDialog {
	/** The parent activity. */
	private Activity activity = null;
	
	/** The view as the content of the dialog. */
	private LinearLayout contentView = null;
	/** The edit text widget for setting the new name. */
	private EditText nameEdit = null;
	
	/** The original name of the favorite item. */
	private String originalName = null;
	/** The favorite item date structure. */
	private FavoriteListData favData = null;
	
	/** The favorite data model. */
	private FavoriteModel favoriteModel = null;
	/** The favorite data manager. */
	private BNFavoriteManager favoriteManager = null;
	/** The handler used to UI message. */
	private Handler handler = null;
	
	/**
	 * Resolves the item from the model's favorite list by index. A position outside the list
	 * leaves favData null and originalName empty.
	 */
	public RenameFavoriteDialog(Activity context, int favoritePosition, Handler handler) {
		super(context);
		
		favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel");
		favoriteManager = BNFavoriteManager.getInstance();
		
		this.activity = context;
		this.handler = handler;
		
		// Get the favorite item data.
		if (favoritePosition >= 0 && favoritePosition < favoriteModel.getFavDataList().size()) {
			favData = (FavoriteListData) favoriteModel.getFavDataList().get(favoritePosition);
		}
		if (favData != null) {
			originalName = favData.mFavName;;
		} else {
			originalName = "";
		}
		
		initView(context);
	}
	
	/**
	 * Takes the item directly. A null item leaves originalName empty.
	 */
	public RenameFavoriteDialog(Activity context, FavoriteListData favoriteListData, Handler handler) {
		super(context);
		
		favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel");
		favoriteManager = BNFavoriteManager.getInstance();
		
		this.activity = context;
		this.handler = handler;
		
		// Get the favorite item data.
		favData = favoriteListData;
		if (favData != null) {
			originalName = favData.mFavName;;
		} else {
			originalName = "";
		}
		
		initView(context);
	}
	
    private void initView(Activity context) {
    	contentView = (LinearLayout) LayoutInflater.from(context).inflate(
        		R.layout.fav_rename_dialog, null);
        
        nameEdit = (EditText) contentView.findViewById(R.id.fav_rename_edit);
        // Typed and pasted input is capped at 30 characters.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(30)};
        nameEdit.setFilters(filters);
        String name = originalName;
        // A stored name over 30 characters is shown cut to its first 29, so a 35-character name
        // becomes 29 characters.
        if (!TextUtils.isEmpty(originalName) && originalName.length() > 30) {
            name = originalName.substring(0, 29);
        }
        nameEdit.setText(name);
        if (name != null) {
        	// Puts the caret after the prefilled text so the user can keep typing at the end.
        	nameEdit.setSelection(name.length());
        }
        
        setContent(contentView);
        
        setFirstBtnText(R.string.alert_cancel);
        setSecondBtnText(R.string.alert_confirm);
        
        setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick() {
                // Leading and trailing spaces are dropped before any check. The dialog closes
                // after this listener in every case, including after the error toast.
                String strNewName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(strNewName)) {
                	Toast.makeText(activity, R.string.rename_poi_input_error, Toast.LENGTH_SHORT).show();
                	return;
                }
                // An unchanged name starts no task.
                if (favData != null && !originalName.equals(strNewName)) {
                	if (strNewName.length() <= 30) {
                		// The String[] is passed as the varargs array itself, so doInBackground
                		// can cast params back to String[]: key first, new name second.
                		new RenameFavoriteTask().execute(
                				new String[] {favData.mFavKey, strNewName});
                	} else {
                		Toast.makeText(activity, 
                				R.string.rename_poi_name_length_error, Toast.LENGTH_SHORT).show();
                	}
                }
            }
        });
    }
	
	/**
	 * The async task is used to rename the favorite item on a background thread.
	 */
	private class RenameFavoriteTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return renameFavorite((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onRenameResult((Integer) result);
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work, so message 7 reaches the handler
			// ahead of message 3.
			super.onPreExecute();
			
			// Notify the handler that the rename task starts.
			Message message = Message.obtain();
			message.what = 7;
			handler.sendMessage(message);
		}
		
		protected Integer renameFavorite(String... params) {
			String strKey = params[0];
			String strName = params[1];
			// The favorite cache and list are refreshed only when renamePoi returns 1. Any other
			// value is just passed on to the handler.
			int ret = favoriteManager.renamePoi(strKey, strName);
			// Sync the status 
			if (ret == 1) {
				favoriteManager.getAndInsertPoiCache(strKey);
				favoriteManager.loadFavListData();
			}
			
			return ret;
		}
		
		/**
		 * Back on the UI thread. Sends message 3 with the renamePoi return value in arg1.
		 */
		protected void onRenameResult(Integer result) {
			// Report the rename result to the handler.
			Message message = new Message();
			message.arg1 = result;
			message.what = 3;
			handler.sendMessage(message);
		}
	}
}
