/*
 * Shows the news records kept by NewsManager as a list, with a read marker and a formatted time
 * for each one. When the view is set up, the fragment asks the manager for messages and shows a
 * loading dialog. The manager's result codes arrive at the shared handler, which reloads the list
 * from the manager into both the news field and the adapter, then refreshes. A tap opens the
 * record either as a web page or as a plain text page, depending on its level. A long press opens
 * a confirm dialog that posts a delete request back through the same handler.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.core.NewsManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.logic.weather.WeatherRecord;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCenterFragment extends ContentFragment {
    private ViewGroup rootView;
    private CommonTitleBar titleBar;
    private ListView listView;

    private NewsAdapter adapter;
    /**
     * Stays null until the handler's first reload. The click listeners index into this field by
     * position, so it must be assigned from the same load that is passed to adapter.setNews, as
     * every handler case does.
     */
    private List<WeatherRecord> news;

    /**
     * Null whenever no dialog is showing, because dismissLoadingDialog clears it.
     */
    private WaitProgressDialog loadingDialog = null;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_news_center, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        listView = (ListView) rootView.findViewById(R.id.ls_news_center);
    }

    @Override
    protected void onInitView() {
        initTitleBar();
        initList();
        // The answer arrives later through the handler as code 1000002, which dismisses the
        // dialog. The refreshList call just below then hides the list, because the new adapter is
        // still empty.
        NewsManager.getInstance().requestMessages(handler);
        showLoadingDialog();
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If nothing has been loaded yet, the adapter is empty and the list stays hidden.
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This only closes the dialog. It does not cancel the pending request, so a later 1000002
        // can still reload the list.
        dismissLoadingDialog();
    }

    private void initTitleBar() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        titleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initList() {
        adapter = new NewsAdapter(mContext);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The list is only visible while the adapter is non-empty, and that only happens
                // after the news field has been set, so the field is never null here.
                openNews(news.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                showDeleteDialog(news.get(position));
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        listView.setAdapter(adapter);
    }

    private void refreshList() {
        // After the last record is deleted and the list is reloaded, getCount is 0 and the list
        // goes GONE instead of showing an empty view.
        if (adapter == null || adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(WeatherRecord news) {
        ClearNewsDialog dialog = new ClearNewsDialog(mActivity, news, handler);
        dialog.show();
    }

    private void openNews(WeatherRecord news) {
        // A level of 100 or more marks a link record that opens a web page. Lower levels are shown
        // as a title (key) and a body (value).
        if (news.level >= 100) {
            // expireTime is in seconds and 0 means it never expires. For example, with expireTime
            // 1000 and a current time of 1,500,000 ms, 1500 > 1000, so the record counts as
            // expired and only a toast is shown.
            if (news.expireTime.longValue() != 0L && news.expireTime < System.currentTimeMillis() / 1000) {
                TipTool.onCreateToastDialog(mContext,
                        R.string.news_deprecated);
                return;
            }
            String link = news.extra;
            // If the link is invalid, nothing happens and the record is not marked read.
            if (isValidUrl(link)) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    Bundle bundle = new Bundle();
                    // When the record has no key, its value is used as the page title.
                    if (news.key != null) {
                        bundle.putString("about_title_key", news.key);
                    } else {
                        bundle.putString("about_title_key", news.value);
                    }
                    bundle.putString("about_url_key", link);
                    // The record is marked read only after the page is opened. With no network,
                    // only a toast is shown and the record stays unread.
                    mNaviFragmentManager.showFragment(289, bundle);
                    NewsManager.getInstance().markNewsRead(news, handler);
                } else {
                    TipTool.onCreateToastDialog(mContext, R.string.network_unconnected);
                }
            }
        } else {
            // Both fields are required. If either is null, the tap does nothing.
            if (news.key != null && news.value != null) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_title", news.key);
                bundle.putString("bundle_content", news.value);
                mNaviFragmentManager.showFragment(264, bundle);
                NewsManager.getInstance().markNewsRead(news, handler);
            }
        }
    }

    private boolean isValidUrl(String link) {
        // The prefix test accepts both http and https schemes and rejects any other scheme.
        if (link != null && !TextUtils.isEmpty(link) && link.startsWith("http")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // The refreshList call below rebinds the rows, so getView applies the new theme colours to
        // items that are already on screen.
        titleBar.updateStyle();
        listView.setDivider(ThemeResources.getDrawable(R.drawable.divide_list));
        rootView.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
        refreshList();
    }

    private void showLoadingDialog() {
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new WaitProgressDialog(mActivity);
            loadingDialog
                    .setTipText(ThemeResources.getString(R.string.news_loading))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dismissLoadingDialog();
                            // Cancels the manager requests filed under this class's simple name.
                            NewsManager.getInstance().cancelRequests(
                                    NewsCenterFragment.class.getSimpleName());
                        }
                    });
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showLoadingDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    // Handles delete requests from the dialog and list updates from the news manager
    private Handler handler = new Handler() {
        // The default Handler constructor binds to the looper of the thread that created the
        // fragment, so list and dialog updates run on that thread.
        public void handleMessage(Message message) {
            switch (message.what) {
                // Code 30 is posted by ClearNewsDialog. This handler is passed on so that the
                // manager reports its result back here.
                case 30:
                    WeatherRecord deleteNews = (WeatherRecord) message.obj;
                    NewsManager.getInstance().deleteNews(deleteNews, this);
                    break;
                case 1000002:
                    // For these two app error codes a network failure toast is shown. The list is
                    // still reloaded below, so records the manager already holds still appear.
                    if (message.arg1 == NaviErrCode.getAppError(-2)
                            || message.arg1 == NaviErrCode.getAppError(1)) {
                        TipTool.onCreateToastDialog(BaseFragment.mContext,
                                R.string.network_conn_failed);
                    }
                    LogUtil.e("NewsCenter", "dev getmessage arg1 = " + message.arg1);
                    news = NewsManager.getInstance().loadNewsList();
                    // setNews copies the list. refreshList then calls notifyDataSetChanged, or
                    // hides the list if the copy is empty.
                    adapter.setNews(news);
                    dismissLoadingDialog();
                    refreshList();
                    break;
                // The update codes below reload and refresh the list but leave the loading dialog
                // alone.
                case 1000005:
                    news = NewsManager.getInstance().loadNewsList();
                    adapter.setNews(news);
                    refreshList();
                    break;
                case 1000003:
                    news = NewsManager.getInstance().loadNewsList();
                    adapter.setNews(news);
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    };

    private class NewsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Starting with an empty list makes getCount return 0 before the first load, which keeps
         * the list hidden.
         */
        private List<WeatherRecord> news = new ArrayList<WeatherRecord>();

        public NewsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setNews(List<WeatherRecord> news) {
            // Copying means later changes to the manager's list are not seen until the next
            // setNews call. The argument must not be null, or the ArrayList constructor throws.
            this.news = new ArrayList<WeatherRecord>(news);
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return news.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position. Clicks look records up by position in the
            // fragment's news field.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every field below is set again, so no value carries over
            // from an earlier record.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frag_news_center_list_item, null);
            }
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_news_content);
            ImageView ivRead = (ImageView) convertView.findViewById(R.id.iv_news_read);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_news_time);

            tvContent.setText(news.get(position).key);

            String time = NewsManager.getInstance().formatTime(news.get(position).createdTime.longValue());
            // When formatTime returns an empty string, the time view is hidden rather than left
            // blank.
            if (TextUtils.isEmpty(time)) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setText(time);
                tvTime.setVisibility(View.VISIBLE);
            }

            // A status of 1 hides the iv_news_read image, and any other status shows it.
            if (news.get(position).status == 1) {
                ivRead.setVisibility(View.GONE);
            } else {
                ivRead.setVisibility(View.VISIBLE);
            }

            // The theme colours and background are applied again on every bind, so a day or night
            // style change shows up after the next refresh.
            tvTime.setTextColor(ThemeResources.getColor(R.color.common_list_second_text_color));
            tvContent.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));

            convertView.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.common_list_bg_selector));

            return convertView;
        }
    }

    /**
     * A confirm dialog that turns a yes into a delete message for the fragment's handler. The
     * first (cancel) button has no listener set here.
     */
    private class ClearNewsDialog extends AlertDialogBuilder {

        public ClearNewsDialog(Activity act, final WeatherRecord news, final Handler handler) {
            super(act);
            setContentText(R.string.news_alert_clear_news);
            setFirstButtonText(R.string.alert_cancel);
            setSecondButtonText(R.string.alert_confirm);
            setOnSecondButtonClickListener(new AlertDialog.ClickListener() {

                @Override
                public void onClick() {
                    // The message is obtained from the handler that was passed in but sent through
                    // the fragment's handler. showDeleteDialog passes that same handler, and
                    // sendMessage sets the message's target to whichever handler sends it.
                    Message message = handler.obtainMessage();
                    message.what = 30;
                    message.obj = news;
                    NewsCenterFragment.this.handler.sendMessage(message);
                }
            });
        }
    }
}
