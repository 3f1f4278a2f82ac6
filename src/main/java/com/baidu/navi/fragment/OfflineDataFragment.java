/*
 * Shows per-province offline navigation data in either a portrait list or a landscape horizontal
 * list, keeping at most one of the two adapters non-null at a time. Taps start, resume, update or
 * suspend a province's data depending on its task status, through the active adapter or the
 * offline data manager. Long presses and the adapters' onDataReady callback open confirm dialogs
 * that post messages to a main-thread handler. For a confirmed removal or cancel-update, the
 * handler starts a worker thread, and the worker posts back a message that dismisses the progress
 * dialog and reloads the lists. An observer, registered in onInitView and removed in onDestroy,
 * reloads the lists on manager events and drives download notifications and toasts.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.navi.adapter.OfflineDataAdapter;
import com.baidu.navi.adapter.OfflineDataAdapterBase;
import com.baidu.navi.adapter.OfflineDataAdapter2;
import com.baidu.navi.adapter.OfflineDataListener;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.DownloadNotifier;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.StorageCheck;
import com.baidu.navisdk.util.logic.OfflineDataUtil;

import java.util.ArrayList;

/**
 * The click listeners and the handler read the two adapter fields when they run, so every code
 * path that switches orientation must clear one adapter field before it sets the other.
 */
public class OfflineDataFragment extends ContentFragment {

  private ViewGroup contentView = null;
  private HorizontalListView horizontalListView = null;
  private PullToRefreshListView pullToRefreshListView = null;
  private ListView listView = null;
  private CommonTitleBar titleBar = null;

  /**
   * Holds the two list titles, which initTabNames fills. They must exist before applyOrientation
   * builds the portrait adapter, which receives this list.
   */
  ArrayList<String> tabNames = null;

  /**
   * Non-null only in portrait. It is set and cleared together with horizontalAdapter, so at most
   * one of the two is non-null.
   */
  private OfflineDataAdapter2 verticalAdapter = null;
  private OfflineDataAdapter horizontalAdapter = null;

  private AdapterView.OnItemLongClickListener itemLongClickListener = null;
  private AdapterView.OnItemClickListener itemClickListener = null;
  private AlertDialogBuilder noticeDialog = null;
  private AlertDialogBuilder confirmDialog = null;
  private AlertDialogBuilder commonDataDialog = null;
  /**
   * Holds the running removal worker. The what 2 message replaces it, and the what 0 message
   * clears it once the worker reports back.
   */
  private RemoveProvinceThread removeThread = null;
  /**
   * Holds the running cancel-update worker. The what 4 message replaces it, and the what 1 message
   * clears it.
   */
  private CancelUpdateThread cancelThread = null;
  /**
   * Created lazily on the first confirm and then reused. It is shown before a what 2 or what 4
   * message is posted, and dismissed on what 0 or what 1.
   */
  private LoadingDialog progressDialog = null;

  /**
   * Holds the last orientation that was applied, using Configuration values. onUpdateOrientation
   * compares against it to avoid rebuilding the adapter when nothing changed.
   */
  private int orientation = 0;
  
  /**
   * Both adapters receive this listener. onDataReady asks for a delete or cancel confirmation for
   * the given model.
   */
  private OfflineDataListener adapterActionListener = new OfflineDataListener() {
    
    @Override
    public void onDataReady(final OfflineDataInfo model) {
      
      // If the storage check returns 2 or 3, a toast is shown and the method stops before any
      // dialog is built.
      int state = StorageCheck.handleSdcardError(0, true);
      if (state == 2 || state == 3) {
        Toast.makeText(mContext, R.string.sdcard_error, Toast.LENGTH_LONG).show();
        return;
      }
      // A model with a new version, a non-zero province id, or a manager that allows deleting
      // common data gets the confirm dialog. Example: a model with id 0, mIsNewVer false, and
      // deletion not allowed falls to the common-data notice.
      if (model.mIsNewVer || model.mProvinceId != 0
          || BNOfflineDataManager.getInstance().isDeleteCommonDataVailid()) {
        // A new dialog is built on every call and captures this model; any earlier one, from
        // either this or the long-press path, is dismissed first.
        if (confirmDialog != null) {
          confirmDialog.dismiss();
        }
        confirmDialog = new AlertDialogBuilder(mActivity).setTitleText(getString(R.string.alert_notification)).setContentMessage(
            R.string.cancel_download).setSecondBtnText(R.string.alert_confirm)
            .setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
              
              @Override
              public void onClick() {
                // 显示进度对话框

                if (progressDialog == null && isAdded()) {
                  progressDialog = new LoadingDialog(mActivity).setTipText(getString(
                      R.string.waiting_delete_data));
                }

                if (progressDialog != null && !progressDialog.isShowing()) {
                  progressDialog.show();
                }

                // Both messages carry the province id in arg1. New-version models post what 4 to
                // cancel the update, and all others post what 2 to remove the data.
                Message msg = null;
                // 删除省份下的数据
                if (model.mIsNewVer) {
                  // 取消升级操作
                  msg =  Message.obtain(handler, 4, model.mProvinceId, 0, null);
                } else {
                  msg =  Message.obtain(handler, 2, model.mProvinceId, 0, null);
                }
                // The handler runs the message on its own thread after this click returns, so the
                // dialog is dismissed before the worker starts.
                msg.sendToTarget();

                // Clearing the field makes the next request build a fresh dialog that captures its
                // own model.
                if (confirmDialog != null) {
                  confirmDialog.dismiss();
                  confirmDialog = null;
                }
              }
            }).setFirstBtnText(R.string.alert_cancel).setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

              @Override
              public void onClick() {
                if (confirmDialog != null) {
                  confirmDialog.dismiss();
                  confirmDialog = null;
                }
              }
            });

        if (confirmDialog != null && !confirmDialog.isShowing()) {
          confirmDialog.show();
        }

      } else {
        // This dialog is built once and shared with the long-press path. Its only button posts
        // what 3, which dismisses the dialog but keeps it for reuse.
        if (commonDataDialog == null) {
          commonDataDialog = new AlertDialogBuilder(mActivity)
              .setTitleText(getString(R.string.alert_notification))
              .setContentMessage(R.string.del_common_data_notification)
              .setFirstBtnText(R.string.alert_i_know)
              .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                
                @Override
                public void onClick() {
                  Message msg = Message.obtain(handler, 3, 0, 0, null);
                  msg.sendToTarget();
                }
              });
        }

        if (commonDataDialog != null && !commonDataDialog.isShowing()) {
          commonDataDialog.show();
        }
      }
    }
  };
  
  /**
   * The no-argument constructor binds this handler to the thread that constructs the fragment, so
   * every case below runs there, even for messages posted by the workers.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      // What 0 comes from the removal worker and what 1 from the cancel worker. Both hide
      // progress, drop the thread reference, reload both lists and recompute the new-data flags.
      case 0:
        // 隐藏进度对话框
        if (progressDialog != null) {
          progressDialog.dismiss();
        }

        // The worker has already finished by the time it posts this message, so dropping the
        // reference only lets the next request replace it.
        if (removeThread != null) {
          removeThread = null;
        }

        refreshAdapters();
        refreshNewDataState();
        break;
      case 1:
        // 隐藏进度对话框
        if (progressDialog != null) {
          progressDialog.dismiss();
        }

        if (cancelThread != null) {
          cancelThread = null;
        }

        refreshAdapters();
        refreshNewDataState();
        break;
      // arg1 holds the province id. A previous worker is only dereferenced, not joined or stopped.
      // A newly constructed Thread is never alive, so the start below always runs.
      case 2:
        // 移除省份数据操作
        if (removeThread != null) {
          removeThread = null;
        }

        removeThread = new RemoveProvinceThread(msg.arg1, handler);
        if (removeThread != null && !removeThread.isAlive()) {
          removeThread.start();
        }

        break;
      // The dialog is only dismissed, not nulled, so both callers reuse the same instance.
      case 3:
        if (commonDataDialog != null && commonDataDialog.isShowing()) {
          commonDataDialog.dismiss();
        }
        break;
      case 4:
        // 取消升级操作
        if (cancelThread != null) {
          cancelThread = null;
        }

        cancelThread = new CancelUpdateThread(msg.arg1, handler);
        if (cancelThread != null && !cancelThread.isAlive()) {
          cancelThread.start();
        }
        break;
      default:
        break;
      }
    }
  };
  
  /**
   * Runs removeProvinceData off the handler's thread, then posts what 0 with no arguments to the
   * handler it was given.
   */
  private class RemoveProvinceThread extends Thread {

    private Handler handler = null;
    private int provinceId = 0;

    public RemoveProvinceThread(int nProvinceId, Handler handler) {
      provinceId = nProvinceId;
      this.handler = handler;
    }

    @Override
    public void run() {
      BNOfflineDataManager.getInstance().removeProvinceData(provinceId);

      Message msg = Message.obtain(handler, 0, 0, 0, null);
      msg.sendToTarget();
    }
  };

  /**
   * Same pattern as the removal worker, but it calls cancelUpdateData and reports back with what
   * 1.
   */
  private class CancelUpdateThread extends Thread {

    private Handler handler = null;
    private int provinceId = 0;

    public CancelUpdateThread(int nProvinceId, Handler handler) {
      provinceId = nProvinceId;
      this.handler = handler;
    }

    @Override
    public void run() {
      BNOfflineDataManager.getInstance().cancelUpdateData(provinceId);

      Message msg = Message.obtain(handler, 1, 0, 0, null);
      msg.sendToTarget();
    }
  };

  /**
   * One instance serves both lists. It prefers the horizontal adapter when both could apply, and
   * it looks the item up by the id cast to int, not by position.
   */
  private class ItemClickListener implements AdapterView.OnItemClickListener
  {
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
        final long id) {
      OfflineDataAdapterBase adapter = null;
      OfflineDataInfo model = null;
      if (horizontalAdapter != null) {
          adapter = horizontalAdapter;
          model = (OfflineDataInfo) horizontalAdapter.getItem((int) id);
      } else if (verticalAdapter != null) {
    	  adapter = verticalAdapter;
          model = (OfflineDataInfo) verticalAdapter.getItem((int) id);
      }
      
      //如果快速点击的太快，就直接return
      if (ForbidDaulClickUtils.isFastDoubleClick() || model == null) {
        // A null lookup is ignored the same way as a double click.
        return;
      }

      LogUtil.e("UTEST", "Item clicked model status:" + model.mTaskStatus);
      // Statuses not listed here do nothing. For status 1, a province (non-zero id) whose common
      // package is missing calls startDownload(model, true) if the common model is also at status
      // 1, and downloadProvince(model, true) otherwise. Example: province 5 at status 1 with
      // common status 1 gives startDownload(model, true).
      switch (model.mTaskStatus) {
      case 1:

        // An item with mIsRequest set ignores the tap entirely.
        if (!model.mIsRequest) {
          // 通用包是否下载
          if (!BNOfflineDataManager.getInstance().isCommonDataDownload() && model.mProvinceId != 0) {
            OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                .getDataInfoByProvinceId(0);
            if (commonModel != null && commonModel.mTaskStatus == 1) {
              adapter.startDownload(model, true);
            } else {
              adapter.downloadProvince(model, true);
            }
          } else {
            adapter.startDownload(model, false);
          }
        }

        break;
      // A new-version model is updated. Otherwise the same common-package test as status 1
      // applies, except that the fallback is downloadProvince(model, false) rather than
      // startDownload.
      case 4:
      case 6:
      case 8:
      case 9:
      case 13:

        if (model.mIsNewVer) {

          LogUtil.e("UTEST", "chooseUpdateStrategy model status:" + model.mTaskStatus);
          adapter.updateProvince(model);
          refreshNewDataState();

          break;
        } else {
          // 通用包是否下载
          if (!BNOfflineDataManager.getInstance().isCommonDataDownload() && model.mProvinceId != 0) {
            OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                .getDataInfoByProvinceId(0);
            if (commonModel != null && commonModel.mTaskStatus == 1) {
              adapter.startDownload(model, true);
            } else {
              adapter.downloadProvince(model, true);
            }
          } else {
            adapter.downloadProvince(model, false);
          }
        }
        break;

      // Suspends through the manager by province id. The adapter is not touched here.
      case 2:
      case 3:

        BNOfflineDataManager.getInstance().suspendDownloadProvinceData(model.mProvinceId);
        break;

      case 11:
      case 12:
        // 暂停更新操作
        BNOfflineDataManager.getInstance().suspendUpdateProvinceData(model.mProvinceId);
        // The new-data flags are recomputed on a background thread, so DistrictManager may lag
        // briefly behind the suspend call.
        refreshNewDataState();
        break;

      // Records the stat event before the update starts. Like the new-version branch above, it
      // then recomputes the new-data flags.
      case 10:

        StatHelper.logEvent(mContext, "10201", "10201");

        adapter.updateProvince(model);
        refreshNewDataState();
        break;
      }
    }
  };

  /**
   * Uses getDownloadedItem, so only downloaded entries can be long-pressed. It returns false,
   * leaving the event unconsumed, on a fast double press or a null item, and true otherwise.
   */
  private class ItemLongClickListener implements AdapterView.OnItemLongClickListener
  {

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      OfflineDataInfo model = null;
      if (horizontalAdapter != null) {
          model = horizontalAdapter.getDownloadedItem((int) id);
      } else if (verticalAdapter != null) {
          model = verticalAdapter.getDownloadedItem((int) id);
      }
      if (ForbidDaulClickUtils.isFastDoubleClick() || model == null) {
        return false;
      }
      // Copied to a final local so the anonymous confirm listener can capture the id after model
      // goes out of scope.
      final int finalProvinceId = model.mProvinceId;

      // 通用包不允许删除时给出提示
      if(model.mProvinceId == 0 && !BNOfflineDataManager.getInstance().isDeleteCommonDataVailid())
      {
        // Shares commonDataDialog with the onDataReady path, so whichever path builds it first
        // fixes the dialog's content for both.
        if (commonDataDialog == null) {
          commonDataDialog = new AlertDialogBuilder(mActivity).setTitleText(
              getString(R.string.alert_notification)).setContentMessage(R.string.del_common_data_notification)
              .setFirstBtnText(R.string.alert_i_know).setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                
                @Override
                public void onClick() {
                  Message msg = Message.obtain(handler, 3, 0, 0, null);
                  msg.sendToTarget();
                }
              });;
        }
        
        if (commonDataDialog != null && !commonDataDialog.isShowing()) {
          commonDataDialog.show();
        }
      } else {
        // Shares confirmDialog with onDataReady, dismissing any open one first. Unlike that path,
        // confirming here always posts what 2 (remove) and never cancel-update.
        if (confirmDialog != null) {
          confirmDialog.dismiss();
        }
        confirmDialog = new AlertDialogBuilder(mActivity).setTitleText(getString(R.string.alert_notification)).setContentMessage(R.string.del_navi_data_notification).setSecondBtnText(
            R.string.alert_confirm).setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
              
              @Override
              public void onClick() {
                // 显示进度对话框

                if (progressDialog == null && isAdded()) {
                  progressDialog = new LoadingDialog(mActivity).setTipText(getString(
                      R.string.waiting_delete_data));
                }

                if (progressDialog != null && !progressDialog.isShowing()) {
                  progressDialog.show();
                }

                Message msg = Message.obtain(handler, 2, finalProvinceId, 0, null);
                msg.sendToTarget();

                if (confirmDialog != null) {
                  confirmDialog.dismiss();
                  confirmDialog = null;
                }
              }
            }).setFirstBtnText(R.string.alert_cancel).setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
              
              @Override
              public void onClick() {
                if (confirmDialog != null) {
                  confirmDialog.dismiss();
                  confirmDialog = null;
                }
              }
            });

        if (confirmDialog != null && !confirmDialog.isShowing()) {
          confirmDialog.show();
        }
      }
      
      return true;
    }
    
  };

  /**
   * Type 1 reloads the lists. Type 2 casts arg to the download payload and updates notifications
   * and toasts per event. Type 3 and any other type do nothing.
   */
  private BNOfflineDataObserver offlineDataObserver = new BNOfflineDataObserver() {
    @Override
    public void update(BNSubject o, int Type, int event, Object arg) {
      switch (Type) {
      case 1:
          refreshAdapters();
        break;

      case 2: {
        // 显示Notification
        DownloadArg downloadArg = (DownloadArg) arg;
        switch (event) {
        case 258:
          OfflineDataUtil.showToastText(mContext, mContext
              .getString(R.string.download_request_fail));
          break;
        case 259:
          OfflineDataUtil.showToastText(mContext, mContext
              .getString(R.string.download_request_net_work));
          break;
        case 260:
        case 261: {
            String notifTitle = mContext.getResources().getString(R.string.downloading_alert,
                downloadArg.mName);
            // The progress is passed both as a number and as text. Example: mProgress 42 gives the
            // bar value 42 and the label "42%".
            DownloadNotifier.getInstance(mContext).showProgress(notifTitle, downloadArg.mProgress, downloadArg.mProgress+"%");
          }
          break;

        // 数据下载完成
        case 262: {
            LogUtil.e("Alert", "Download finish alert ");
            String notifTitle = mContext.getResources().getString(R.string.download_complete_alert,
                downloadArg.mName);
            DownloadNotifier.getInstance(mContext).showResult(mContext, notifTitle);

            OfflineDataUtil.showToastText(mContext, notifTitle);
          }
          break;

        // 数据下载暂停
        case 263:
        case 264: {
            String notifTitle = mContext.getResources().getString(R.string.suspending_alert,
                downloadArg.mName);
            DownloadNotifier.getInstance(mContext).showSuspended(notifTitle);
          }
          break;

        case 265:
        case 266: {
            // Sets both district flags directly from the event, without going through
            // refreshNewDataState.
            DistrictManager.getInstance().setNewData(true);
            DistrictManager.getInstance().setUpdating(true);

            String notifTitle = mContext.getResources().getString(R.string.updating_alert,
                downloadArg.mName);
            // 显示通知更新状态
            DownloadNotifier.getInstance(mContext).showProgress(notifTitle, downloadArg.mProgress, downloadArg.mProgress+"%");
          }
          break;
        case 267: {
            DistrictManager.getInstance().setNewData(false);

            String notifTitle = null;
            // Example: mUpdatePoiCount 120 formats update_complete_alert with the name and 120. A
            // count of 0 or less uses update_complete_alert0 with the name only.
            if (downloadArg.mUpdatePoiCount > 0) {
              notifTitle = mContext.getResources().getString(R.string.update_complete_alert,
                  downloadArg.mName, downloadArg.mUpdatePoiCount);
            } else {
              notifTitle = mContext.getResources().getString(R.string.update_complete_alert0,
                  downloadArg.mName);
            }
            DownloadNotifier.getInstance(mContext).showUpdate(mContext, notifTitle);
            OfflineDataUtil.showToastText(mContext, notifTitle);

          }
          break;
        case 268: {
            String notifTitle = mContext.getResources().getString(R.string.update_suspend_alert,
                downloadArg.mName);
            DownloadNotifier.getInstance(mContext).showSuspended(notifTitle);
          }
          break;
        case 269:
          // Removes every notification from the shared notifier, not just the one for this
          // province.
          DownloadNotifier.getInstance(mContext).cancelAll();
          break;
        default:
          break;
        }
        break;
      }
      case 3:
        switch (event) {
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
  };
  
  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    orientation = getResources().getConfiguration().orientation;
    initViews(contentView, inflater);
    
    initTabNames();
    
    //切换竖屏
    horizontalAdapter = null;

    listView.setAdapter(verticalAdapter);
    listView.setVisibility(View.VISIBLE);
    horizontalListView.setVisibility(View.GONE);

    // Builds the real adapter for the current orientation and attaches it, replacing the adapter
    // set just above. Item listeners are bound only after the views exist.
    applyOrientation(orientation);
    bindItemListeners();
    
    // A KEY_PROVINCE_ID in the show bundle triggers the tap action for that province. Unlike a
    // tap, it skips the mIsRequest check, the double-click guard and the non-zero id test, and it
    // ignores statuses 2, 3, 11 and 12.
    if (mShowBundle != null) {
      if (mShowBundle.containsKey("KEY_PROVINCE_ID")) {
        int provinceId = mShowBundle.getInt("KEY_PROVINCE_ID");
        OfflineDataAdapterBase adapter = null;
        if (verticalAdapter != null) {
            adapter = verticalAdapter;
        }

        // Checked second, so the horizontal adapter wins when both are set, matching the order the
        // tap listener uses.
        if (horizontalAdapter != null) {
            adapter = horizontalAdapter;
        }
        
        OfflineDataInfo model = BNOfflineDataManager.getInstance().getDataInfoByProvinceId(provinceId);
        switch (model.mTaskStatus) {
          case 1:

            // 通用包是否下载
            if (!BNOfflineDataManager.getInstance().isCommonDataDownload()) {
              OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                  .getDataInfoByProvinceId(0);
              if (commonModel != null && commonModel.mTaskStatus == 1) {
                adapter.startDownload(model, true);
              } else {
                adapter.downloadProvince(model, true);
              }
            } else {
              adapter.startDownload(model, false);
            }

            break;
          case 4:
          case 6:
          case 8:
          case 9:
          case 13:

            if (model.mIsNewVer) {

              LogUtil.e("UTEST", "chooseUpdateStrategy model status:" + model.mTaskStatus);
              adapter.updateProvince(model);
              refreshNewDataState();

            } else {
              // 通用包是否下载
              if (!BNOfflineDataManager.getInstance().isCommonDataDownload()) {
                OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                    .getDataInfoByProvinceId(0);
                if (commonModel != null && commonModel.mTaskStatus == 1) {
                  adapter.startDownload(model, true);
                } else {
                  adapter.downloadProvince(model, true);
                }
              } else {
                adapter.downloadProvince(model, false);
              }
            }
            break;
           case 10:
             adapter.updateProvince(model);
             refreshNewDataState();
            break;
          default:
            break;
            }
      }
    }
    
    return contentView;
  }
  
  @Override
  protected void onInitView() {
    // Observer events, including list reloads and notifications, arrive only after this
    // registration.
    BNOfflineDataManager.getInstance().addObserver(offlineDataObserver);
  }

  @Override
  protected void onUpdateOrientation(int orientation) {
    // The adapter is recreated only on a real orientation change. Repeated calls with the same
    // value do nothing.
    if(orientation != this.orientation)
    {
      this.orientation = orientation;
      applyOrientation(this.orientation);
    }
  }
  
  @Override
  protected void onUpdateStyle(boolean isDayStyle) {
    // Rebuilds the current orientation's adapter from scratch on every style change, even when the
    // orientation is unchanged.
    applyOrientation(orientation);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    // a page that is gone tells nothing more (the next page registers its own observer)
    BNOfflineDataManager.getInstance().deleteObserver(offlineDataObserver);
    super.onDestroy();
  }

  private void initViews(ViewGroup viewGroup, LayoutInflater inflater) {
    // The view is inflated with no parent, so the layout parameters come only from the caller that
    // attaches contentView. The viewGroup argument is not read.
    contentView = (ViewGroup) inflater.inflate(R.layout.frag_offline_data, null);
    pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.vertical_list_view);
    listView = pullToRefreshListView.getRefreshableView();
    horizontalListView = (HorizontalListView) contentView.findViewById(R.id.horiontal_list_view);
    titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
    titleBar.setLeftOnClickedListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Navigates back with a null bundle.
        mNaviFragmentManager.back((Bundle) null);
      }
    });
  }

  /**
   * Returns without changes when there is no activity. Any orientation other than
   * ORIENTATION_PORTRAIT, including landscape, takes the horizontal branch.
   */
  private void applyOrientation(int orientation) {
    if (mActivity == null) {
      return;
    }
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      horizontalAdapter = null;
      // 初始化
      verticalAdapter = new OfflineDataAdapter2(mActivity, tabNames, adapterActionListener);

      listView.setAdapter(verticalAdapter);
      pullToRefreshListView.setVisibility(View.VISIBLE);
      horizontalListView.setVisibility(View.GONE);
    } else {
      verticalAdapter = null;

      horizontalAdapter = new OfflineDataAdapter(mActivity, adapterActionListener);
      horizontalListView.setAdapter(horizontalAdapter);
      horizontalListView.setVisibility(View.VISIBLE);
      pullToRefreshListView.setVisibility(View.GONE);
    }

    // Loads data into the newly created adapter. Without this call, the freshly attached list
    // would stay empty until the next observer event.
    refreshAdapters();
  }

  private void initTabNames() {
    tabNames = new ArrayList<String>();
    tabNames.add(mContext.getString(R.string.offline_data_downloaded_list));
    tabNames.add(mContext.getString(R.string.offline_data_downloading_list));
  }

  /**
   * Each adapter uses its own loader: loadDownloadLists in portrait and loadLists in landscape.
   * Only the non-null adapter is refreshed.
   */
  private void refreshAdapters() {
    if (verticalAdapter != null) {
        verticalAdapter.loadDownloadLists();
        verticalAdapter.notifyDataSetChanged();
    }

    if (horizontalAdapter != null) {
      horizontalAdapter.loadLists();
      horizontalAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Both views share the same two listener objects. Because the listeners read the adapter fields
   * at event time, they do not need rebinding after applyOrientation.
   */
  private void bindItemListeners() {
    itemClickListener = new ItemClickListener();
    itemLongClickListener = new ItemLongClickListener();

    if (listView != null) {
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    if (horizontalListView != null) {
      horizontalListView.setOnItemClickListener(itemClickListener);
      horizontalListView.setOnItemLongClickListener(itemLongClickListener);
    }
  }

  /**
   * Each call starts a new thread that asks the manager for the new-data and updating state and
   * copies both values into DistrictManager. Separate calls are not ordered relative to each
   * other.
   */
  private void refreshNewDataState() {

    new Thread() {
      @Override
      public void run() {
        boolean isNewData = BNOfflineDataManager.getInstance().isNewUpdateData();
        boolean isUpdating = BNOfflineDataManager.getInstance().isNewDataUpdating();

        DistrictManager.getInstance().setNewData(isNewData);
        DistrictManager.getInstance().setUpdating(isUpdating);
      }
    }.start();

  }
}
