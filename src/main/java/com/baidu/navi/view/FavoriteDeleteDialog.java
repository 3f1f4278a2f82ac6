/*
 * Asks the user to confirm removing one favorite place, then deletes it on a background thread and
 * reports back through the caller's Handler. The favorite is either given directly or looked up by
 * index in the favorite list of the UserDataModel. Confirming runs DeleteFavoriteTask, which sends
 * message 7 before it starts and message 4 afterwards, with arg1 set to 0 on success or -1 on
 * failure or when there is no favorite. Both messages are sent without a null check, so the
 * handler must be non-null.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.FavoriteListData;

public class FavoriteDeleteDialog extends AlertDialogBuilder {
    private Handler handler = null;
    private FavoriteModel favoriteModel = null;
    private BNFavoriteManager favoriteManager = null;
    private FavoriteListData favListData = null;

    public FavoriteDeleteDialog(Activity activity, int position, Handler handler) {
        super(activity);
        this.handler = handler;
        favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
                "UserDataModel");
        favoriteManager = BNFavoriteManager.getInstance();
        // An index out of range, e.g. 3 in a list of 3, leaves favListData null; the dialog still
        // shows, and a confirmed delete reports -1.
        if (position >= 0 && position < favoriteModel.getFavDataList().size()) {
            favListData = favoriteModel.getFavDataList().get(position);
        }
        initButtons();
    }

    public FavoriteDeleteDialog(Activity activity, FavoriteListData favListData, Handler handler) {
        super(activity);
        this.handler = handler;
        favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
                "UserDataModel");
        favoriteManager = BNFavoriteManager.getInstance();
        this.favListData = favListData;
        initButtons();
    }

    /**
     * Only the second, confirming button gets a listener here.
     */
    private void initButtons() {
        setMessage(R.string.confirm_to_remove_poi);
        setFirstButtonText(R.string.alert_cancel);
        setSecondButtonText(R.string.alert_confirm);
        setOnSecondButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {

            @Override
            public void onClick() {
                new DeleteFavoriteTask().execute();
            }
        });
    }

    private class DeleteFavoriteTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            if (favListData == null) {
                return -1;
            }
            // The favorite list is reloaded after every delete attempt that had a favorite,
            // whether or not it succeeded.
            boolean result = favoriteManager.deletePoi(favListData.mFavKey);
            int resultCode = result ? 0 : -1;
            favoriteManager.loadFavListData();
            return resultCode;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Message deleteMessage = Message.obtain();
            // show the deleting dialog
            deleteMessage.what = 7;
            handler.sendMessage(deleteMessage);
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            // Runs on the main thread after doInBackground, so arg1 carries its 0 or -1.
            Message neededMessage = Message.obtain();
            // report the delete result
            neededMessage.what = 4;
            neededMessage.arg1 = resultCode;
            handler.sendMessage(neededMessage);
        }

    }
}
