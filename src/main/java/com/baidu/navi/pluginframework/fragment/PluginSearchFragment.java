/*
 * Implements a plugin search screen: a text field in the title bar sends a keyword to the shared
 * PluginController, and the controller later reports back through update(), because this fragment
 * is registered as its observer. update() fills or clears the list adapter from the controller's
 * search list and shows toasts. It also resyncs the list when download states change.
 * onCreateContentView must run before onResume, since onResume uses mSearchET. A loading dialog is
 * shown when a search is sent and dismissed on every module-4 callback. The soft keyboard is shown
 * when the fragment animates in and hidden in onPause.
 */
package com.baidu.navi.pluginframework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.misc.ToastUtil;
import com.baidu.navi.pluginframework.adapter.PluginFuncCenterListAdapter;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.pulltorefresh.PullToRefreshBase;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.List;
import java.util.Map;

public class PluginSearchFragment extends ContentFragment implements AdapterView.OnItemClickListener,
        PluginController.PluginObserver {

    private PullToRefreshListView mPullToRefeshListView;
    private CommonTitleBar mTitleBar;
    private RelativeLayout mTitleBarEditLayout;
    private EditText mSearchET;
    private ImageView clearBtn;
    private ListView mListView;
    private LoadingDialog mWaitDialog;

    /**
     * Created only in onCreateContentView, so it is null before the view exists; see
     * onUpdateStyle.
     */
    private PluginFuncCenterListAdapter<PluginContext> mAdapter;

    PluginController mPluginController;
    /**
     * Tracks whether the untrimmed text is non-empty and mirrors the enabled state of the right
     * title button; doSearch still trims, so a field holding only spaces enables the button but
     * gets the name-required toast.
     */
    private boolean isSearchable = false;
    /**
     * Set in onCreate and cleared on the first onResume, so only the first resume after creation
     * requests focus for the keyboard.
     */
    private boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPluginController = PluginController.getInstance(mActivity);
        // Paired with removeObserver in onDestroy; between these calls update() may be invoked
        // with search and download events.
        mPluginController.addObserver(this);
        isFirstIn = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatHelper.logEvent(mActivity, "10401", "10401");


        // The first resume focuses the field so the keyboard can appear; later resumes, such as
        // returning from the detail fragment, hide the keyboard instead.
        if (isFirstIn) {
            isFirstIn = false;
            mSearchET.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
            }
        }

        // Runs on every resume, so the search list state is resynced even when nothing was
        // searched since the last pause.
        mPluginController.syncSearchPluginListState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PluginController.getInstance(mActivity).removeObserver(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View viewRoot = inflater.inflate(R.layout.frag_plugin_search, null);
        /**
         * 标题栏设置具体操作
         */
        mTitleBar = (CommonTitleBar) viewRoot.findViewById(R.id.title_bar);
        // The edit layout is inflated on its own, without a parent, and is installed as the title
        // bar's middle content further down.
        mTitleBarEditLayout = (RelativeLayout) inflater.inflate(
                R.layout.com_title_bar_edit, null);

        mTitleBar.setRightBackGround(R.drawable.bnav_common_btn_blue_selector);
        mSearchET = (EditText) mTitleBarEditLayout.findViewById(R.id.et_search);
        // 增加边距
        mSearchET.setPadding(ScreenUtil.dip2px(mContext, 12), 0,
                ScreenUtil.dip2px(mContext, 35), 0);
        mSearchET.setHint(R.string.plugin_search_hint);
        clearBtn = (ImageView) mTitleBarEditLayout.findViewById(R.id.iv_clear_input);
        clearBtn.setVisibility(View.GONE);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button again and
                // disables the search button.
                mSearchET.setText(null);
            }
        });
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText, so the clear icon and
                // search button always follow the current text.
                isSearchable = !TextUtils.isEmpty(s.toString());
                clearBtn.setVisibility(isSearchable ? View.VISIBLE
                        : View.GONE);
                mTitleBar.setRightEnabled(isSearchable);
            }
        });
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean ret = false;
                // Only the IME search action is consumed; other actions return false and get the
                // default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ret = true;
                    doSearch();
                }
                return ret;
            }
        });

        mTitleBar.setMiddleContent(mTitleBarEditLayout);

        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });

        mTitleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        // Starts disabled because the field starts empty, and afterTextChanged is not fired for
        // the initial empty text.
        mTitleBar.setRightEnabled(false);

        // requestFocus in the first onResume only takes effect on a focusable view, so
        // focusability is set here, before that resume.
        if (isFirstIn) {
            // 第一次进入页面，调出键盘，需要getFocus
            mSearchET.setFocusable(true);
        }

        mPullToRefeshListView = (PullToRefreshListView) viewRoot
                .findViewById(R.id.plugin_search_lv);
        // Pull-to-refresh is turned off, so the widget acts as a plain list holder for the
        // adapter.
        mPullToRefeshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefeshListView.getRefreshableView();
        mAdapter = new PluginFuncCenterListAdapter<PluginContext>(mActivity, true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        return viewRoot;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Style changes may come before onCreateContentView has built the adapter, hence the null
        // check; redrawing makes the rows re-read the style.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resyncs the controller's search-list state and then redraws, so rows show the latest
     * download state; every handled download-state op uses it.
     */
    private void remergeAndRefresh() {
        mPluginController.syncSearchPluginListState();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(int module, int op, Object obj) {
        switch (module) {
            // search results
            case 4:
                switch (op) {
                    case 5:
                        ToastUtil.showToast(mActivity,
                                getString(R.string.plugin_search_noresult));
                        break;
                    case 6:
                        // The results are read from the controller, not from obj. A null or empty
                        // list clears the adapter and shows the same no-result toast as op 5, so
                        // stale results are not left on screen.
                        List<PluginContext> list = mPluginController.getSearchPluginList();
                        if (null != list && !list.isEmpty()) {
                            mAdapter.setPluginList(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.showToast(mActivity,
                                    getString(R.string.plugin_search_noresult));
                        }
                        break;
                    case 7:
                        ToastUtil.showToast(mActivity,
                                getString(R.string.plugin_network_error));
                        break;
                    default:
                        break;
                }
                // Runs after every module-4 op, including unhandled ones, so any search callback
                // ends the wait dialog started by doSearch.
                cancelProgressDialog();
                break;
            // plugin download state changes
            case 0:
                switch (op) {
                    case 3:
                        remergeAndRefresh();
                        break;
                    case 5:
                        remergeAndRefresh();
                        ToastUtil.showToast(mActivity,
                                getString(R.string.plugin_failed_to_download));
                        break;
                    case 6:
                        remergeAndRefresh();
                        break;
                    case 7:
                        remergeAndRefresh();
                        ToastUtil.showToast(mActivity,
                                getString(R.string.plugin_network_error));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Click positions count list header views, but adapter indexes do not; for example, with
        // one header a tap at position 3 reads adapter item 2.
        pos = pos - mListView.getHeaderViewsCount();
        PluginContext download = (PluginContext) mAdapter.getItem(pos);
        // Navigates only when the adapter returns an item; the detail fragment, id 770, receives
        // the plugin id under the key "plugin.id".
        if (null != download) {
            Bundle bundleData = new Bundle();
            bundleData.putInt("plugin.id", download.mID);
            mNaviFragmentManager.showFragment(770, bundleData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInputMethod();
    }

    @Override
    protected Map<View, Animation> animationIn(long duration, int type, boolean hasShownOnRestore) {
        // Asked for each time the entering animation is built, before the base class creates the
        // animations.
        showSoftInputMethod();
        return super.animationIn(duration, type, hasShownOnRestore);
    }

    @Override
    protected Map<View, Animation> animationOut(int enterfragmentId, boolean shouldAnimOnRestore) {
        return super.animationOut(enterfragmentId, shouldAnimOnRestore);
    }

    /**
     * 隐藏系统软键盘
     */
    protected void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        /**
         * 隐藏软键盘
         */
        imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
    }

    /**
     * 显示系统软键盘
     */
    protected void showSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so a keyboard that is already visible
        // is hidden rather than shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // Posted to the UI thread so callers need not be on it. Any dialog still showing is
        // dismissed before the activity's loading dialog is taken, so only one is visible.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                mWaitDialog = mActivity.getLoadingDialog();
                mWaitDialog.setTipText(getString(R.string.plugin_waitting));
                mWaitDialog.show();
            }
        });
    }

    /**
     * 取消进度条
     */
    private void cancelProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }

                // The reference is dropped so that the next showProgressDialog fetches the
                // activity's dialog again.
                mWaitDialog = null;
            }
        });
    }

    private void doSearch() {
        // The key is trimmed, so spaces-only input counts as empty. Otherwise the dialog goes up
        // first and the result arrives later through update() under module 4.
        String key = mSearchET.getText().toString().trim();
        if (StringUtils.isEmpty(key)) {
            ToastUtil.showToast(mActivity,
                    getString(R.string.plugin_search_name_required));
        } else {
            showProgressDialog();
            PluginController.getInstance(mActivity).searchPlugin(key);
        }
    }
}
