/*
 * Shows the car-mode list of news records and keeps it in step with NewsManager. onInitView asks
 * NewsManager for messages with the fragment's handler and shows a loading dialog; each reply
 * message makes the handler reload the list from NewsManager into both the news field and
 * NewsAdapter, then dismiss the dialog and recheck visibility. A click opens a record and marks it
 * read, and a long click opens a confirm dialog whose confirm button posts a delete request back
 * to the same handler, which passes it on to NewsManager. Because news and the adapter's copy are
 * replaced together on every reload, click positions index the same list the rows show.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.NewsCenterFragment;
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

public class CarModeNewsCenterFragment extends ContentFragment {

	private ViewGroup rootView;
	private CommonTitleBar titleBar;
	private ListView newsListView;
	private NewsAdapter adapter;
	/**
	 * Last list returned by loadNewsList; the click listeners index into it by row position, so it
	 * must be replaced whenever the adapter's copy is.
	 */
	private List<WeatherRecord> news;
	/**
	 * Non-null only while a dialog is showing or about to show; dismissLoadingDialog resets it so
	 * the next show builds a fresh one.
	 */
	private WaitProgressDialog loadingDialog = null;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_news_center, null);
		initViews();
		return rootView;
	}

	/**
	 * initialize these two views before their operations
	 */
	private void initViews() {
		titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
		newsListView = (ListView) rootView.findViewById(R.id.ls_news_center);
	}

	@Override
	protected void onInitView() {
		initTitleBar();
		initListView();
		// Until a reply arrives the adapter is empty, so the updateListVisibility call below hides
		// the list.
		NewsManager.getInstance().requestMessages(handler);
		showLoadingDialog();
		updateListVisibility();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecks visibility on return; when rows exist, updateListVisibility also calls
		// notifyDataSetChanged so they redraw.
		updateListVisibility();
	}

	/**
	 * Receives the replies NewsManager sends for requests made with this handler. The three reload
	 * cases rebuild the list the same way, and the delete case passes this handler on so its reply
	 * comes back here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// result of the news request
			case 1000002:
				// Only the two codes NaviErrCode.getAppError gives for -2 and 1 raise the network
				// toast; the list is reloaded and the dialog dismissed whatever arg1 holds.
				if (msg.arg1 == NaviErrCode
						.getAppError(-2)
						|| msg.arg1 == NaviErrCode
								.getAppError(1)) {
					TipTool.onCreateToastDialog(mContext,
							R.string.network_conn_failed);
				}
				LogUtil.e("NewsCenter", "zyq getmessage arg1 = " + msg.arg1);
				news = NewsManager.getInstance().loadNewsList();
				adapter.updateNews(news);
				dismissLoadingDialog();
				updateListVisibility();
				break;

			// delete request sent by the clear dialog
			case 30:
				// The record the ClearNewsDialog put in msg.obj.
				WeatherRecord deleteNews = (WeatherRecord) msg.obj;
				NewsManager.getInstance().deleteNews(deleteNews, this);
				break;

			case 1000003:
				news = NewsManager.getInstance().loadNewsList();
				adapter.updateNews(news);
				updateListVisibility();
				break;

			case 1000005:
				news = NewsManager.getInstance().loadNewsList();
				adapter.updateNews(news);
				updateListVisibility();
				break;

			default:
				break;
			}
		};
	};

	private void initTitleBar() {
		titleBar.setLeftOnClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNaviFragmentManager.back(null);
			}
		});

		titleBar.setRightOnClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// no action
			}
		});
	}

	private void initListView() {
		adapter = new NewsAdapter(mContext);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// news is the list the adapter was last given, so position picks the record drawn
				// in that row.
				onNewsClicked(news.get(position));
			}
		});

		newsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the record.
				showClearNewsDialog(news.get(position));
				return true;
			}
		});
		newsListView.setAdapter(adapter);
	}

	private void updateListVisibility() {
		// The null check covers calls made before initListView has built the adapter; an empty
		// adapter hides the list.
		if (adapter == null || adapter.isEmpty()) {
			newsListView.setVisibility(View.GONE);
		} else {
			newsListView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	private void showClearNewsDialog(WeatherRecord news) {
		new ClearNewsDialog(mActivity, news, handler).show();
	}

	private void onNewsClicked(WeatherRecord news) {
		// Records at level 100 or more carry a URL in extra and go to fragment type 289 with a
		// title and that URL; lower levels pass key and value as title and content to type 264.
		if (news.level >= 100) {
			// the stop time is in seconds: a message past it is out of date
			if (news.expireTime != 0 && news.expireTime < System.currentTimeMillis() / 1000) {
				TipTool.onCreateToastDialog(mContext,
						R.string.news_deprecated);
				return;
			}
			String link = news.extra;
			// A missing or non-http link does nothing: no toast and no read mark.
			if (isValidLink(link)) {
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					Bundle bundle = new Bundle();
					// The page title falls back to value when key is null.
					if (null != news.key) {
						bundle.putString("about_title_key", news.key);
					} else {
						bundle.putString("about_title_key", news.value);
					}
					bundle.putString("about_url_key", link);
					mNaviFragmentManager.showFragment(289,
							bundle);
					// The read-status reply comes back through handler, whose reload rebuilds the
					// rows from fresh status values.
					NewsManager.getInstance().markNewsRead(news, handler);
				} else {
					TipTool.onCreateToastDialog(mContext,
							R.string.network_unconnected);
				}
			}
		} else {
			// Both title and content are needed; otherwise the click does nothing.
			if (null != news.key && null != news.value) {
				Bundle bundle = new Bundle();
				bundle.putString("bundle_title", news.key);
				bundle.putString("bundle_content", news.value);
				mNaviFragmentManager.showFragment(264,
						bundle);
				NewsManager.getInstance().markNewsRead(news, handler);
			}
		}
	}

	private boolean isValidLink(String link) {
		return (link != null && !TextUtils.isEmpty(link) && link
				.startsWith("http"));
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		// The title bar stays hidden in car mode for both day and night styles.
		titleBar.setVisibility(View.GONE);
		newsListView.setDivider(new ColorDrawable(
				ThemeResources.getColor(R.color.carmode_common_divide_line)));
		newsListView.setDividerHeight(2);
		rootView.setBackgroundColor(ThemeResources.getColor(R.color.carmode_common_bg));
		updateListVisibility();
	}

	/**
	 * Confirm dialog for one record: confirming posts a message with what 30 and the record to the
	 * fragment's handler, which deletes it; cancelling sends nothing.
	 */
	private class ClearNewsDialog extends AlertDialogBuilder {
		public ClearNewsDialog(Activity activity, final WeatherRecord news,
				final Handler handler) {
			super(activity);
			setMessage(R.string.news_alert_clear_news);
			setCancelButtonText(R.string.alert_cancel);
			setConfirmButtonText(R.string.alert_confirm);
			setOnConfirmClickListener(new AlertDialog.ClickListener() {

				@Override
				public void onClick() {
					Message msg = handler.obtainMessage();
					msg.what = 30;
					msg.obj = news;
					CarModeNewsCenterFragment.this.handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Holds its own copy of the records, so rows change only when updateNews is called; redraws
	 * are left to updateListVisibility.
	 */
	private class NewsAdapter extends BaseAdapter {
		private List<WeatherRecord> newsItems = new ArrayList<WeatherRecord>();
		private LayoutInflater inflater;

		public NewsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void updateNews(List<WeatherRecord> news) {
			// Copies the list, so later changes to the caller's list do not show until the next
			// update.
			this.newsItems = new ArrayList<WeatherRecord>(news);
		}

		@Override
		public int getCount() {
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the ListView offers no recycled view to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.frag_news_center_list_item, null);
			}

			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tv_news_content);
			ImageView ivRead = (ImageView) convertView
					.findViewById(R.id.iv_news_read);
			TextView tvTime = (TextView) convertView
					.findViewById(R.id.tv_news_time);

			tvContent.setText(newsItems.get(position).key);
			// createdTime is unboxed here; an empty formatted string hides the time view instead
			// of showing blank text.
			String time = NewsManager.getInstance().formatTime(
					newsItems.get(position).createdTime.longValue());
			if (TextUtils.isEmpty(time)) {
				tvTime.setVisibility(View.GONE);
			} else {
				tvTime.setText(time);
				tvTime.setVisibility(View.VISIBLE);
			}
			// Status 1 hides the iv_news_read marker; any other status shows it.
			if (newsItems.get(position).status == 1) {
				ivRead.setVisibility(View.GONE);
			} else {
				ivRead.setVisibility(View.VISIBLE);
			}
			// Theme colours and background are set on every bind, so recycled rows pick up the
			// current theme.
			tvTime.setTextColor(ThemeResources
					.getColor(R.color.carmode_common_second_text));
			tvContent.setTextColor(ThemeResources
					.getColor(R.color.carmode_common_main_text));
			convertView.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.carmode_list_bg_selector));
			return convertView;
		}
	}

	private void showLoadingDialog() {
		// Builds a new dialog only when none is showing, so repeated calls never stack dialogs.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new WaitProgressDialog(mActivity);
			loadingDialog
					.setTipText(
							ThemeResources.getString(R.string.news_loading))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog also cancels the pending requests filed under
							// NewsCenterFragment's simple class name.
							dismissLoadingDialog();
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
			// Cleared so the next showLoadingDialog builds a new dialog.
			loadingDialog = null;
		}
	}
}
