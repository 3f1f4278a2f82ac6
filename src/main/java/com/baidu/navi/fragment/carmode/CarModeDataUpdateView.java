/*
 * Builds the car-side data update screen and switches between its three panels: the start panel
 * with the QR code, the connection-accepted panel and the transfer progress list.
 * CarModeSyncManager reports events by posting message codes to this view's handler, and
 * dispatchMessage maps each code to a panel change, a toast or a sync restart. The manager is a
 * singleton, and this view reads and writes its clientConnected and hasUpdates flags. createView
 * must run before any panel method or message handling, because those use the views and the
 * adapter it sets.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;
import com.google.zxing.WriterException;

public class CarModeDataUpdateView {
    private Context context;
    private Activity activity;

    private CommonTitleBar titleBar;
    private LinearLayout startLayout;
    private LinearLayout resultLayout;
    private LinearLayout processLayout;

    private ListView processList;
    private ImageView qrImage;
    private ImageView resultIcon;
    private TextView resultText;

    private LayoutInflater layoutInflater = null;
    private CarModeSyncManager syncManager;
    private DownloadTaskAdapter adapter;
    private Bitmap qrBitmap;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view.
     * Messages that the manager posts from its listener callbacks are therefore handled on that
     * thread, where views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler has its own dispatchMessage, which would call handleMessage again.
            CarModeDataUpdateView.this.dispatchMessage(msg);
        }
    };

    // 消息处理
    protected void dispatchMessage(Message msg) {
        // Every code except 51 is posted by CarModeSyncManager. For example, 49 comes from
        // onRecordsChanged when a record that is not a message file appears, and 52 comes when the
        // hotspot turns on.
        switch (msg.what) {
        // 更新显示的进度列表
        case 48:
            // The adapter stays null until createView runs. A refresh message that arrives earlier
            // is dropped.
            if (adapter != null) {
                adapter.reloadTasks();
                adapter.notifyDataSetChanged();
            }
            break;

        // 显示传送过程的页面
        case 49:
            showProcessList();
            break;

        // 显示请求连接的页面
        case 55:
            // The manager sets nickName to the peer's address just before it posts 55, so the
            // toast names the phone that was accepted.
            Toast.makeText(context,
                    "已经接受" + syncManager.nickName + "的连接请求", Toast.LENGTH_SHORT).show();
            showConnectionRequest();
            break;

        // 生成二维码
        case 52:
            try {
                qrBitmap = com.google.b.c.a(syncManager.qrCodeContent, 500);
                qrImage.setVisibility(View.VISIBLE);
                qrImage.setImageBitmap(qrBitmap);
            } catch (WriterException writerException) {
                Toast.makeText(context, "二维码生成失败", Toast.LENGTH_SHORT).show();
            }
            break;

        // 手机端掉线
        case 53:
            Toast.makeText(context, "手机端掉线了", Toast.LENGTH_LONG).show();
            // When either side drops, the view returns to the start panel, then the manager
            // releases the hotspot and starts it again so a new phone can connect.
            resetToStart();
            restartSync();
            break;

        // 重置结果页面
        case 51:
            resetToStart();
            break;

        // 车机端掉线
        case 54:
            Toast.makeText(context, "车机端掉线了", Toast.LENGTH_LONG).show();
            resetToStart();
            restartSync();
            break;

        default:
            break;
        }
    }

    public CarModeDataUpdateView(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // init runs before getInstance so the singleton has this activity and context before the
        // handler is attached.
        CarModeSyncManager.getInstance().init(this.activity, this.context);
        syncManager = CarModeSyncManager.getInstance();
        syncManager.setHandler(handler);
        layoutInflater = this.activity.getLayoutInflater();
    }

    void showConnectionRequest() {
        processLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // While clientConnected is true, the manager ignores other trusted peers that come online.
        syncManager.clientConnected = true;
    }

    void resetToStart() {
        processLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        qrImage.setVisibility(View.INVISIBLE);
        syncManager.clientConnected = false;
        // With both flags false, a later hotspot stop does not post 54 again.
        syncManager.hasUpdates = false;
    }

    void showProcessList() {
        adapter.reloadTasks();
        adapter.notifyDataSetChanged();
        processLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        // hasUpdates makes onHotspotStopped report the loss even when no client is flagged as
        // connected.
        syncManager.hasUpdates = true;
    }

    View createView() {
        View viewGroups;
        // The manager shares this adapter, so its transfer callbacks update the same tasks this
        // list shows.
        adapter = new DownloadTaskAdapter(context);
        syncManager.setAdapter(adapter);
        // 第一动画页面
        viewGroups = layoutInflater.inflate(R.layout.carmode_dataupdate_start, null);
        titleBar = (CommonTitleBar) viewGroups.findViewById(R.id.dataupdate_title_bar);
        titleBar.setMiddleText("车机数据更新");

        startLayout = (LinearLayout) viewGroups.findViewById(R.id.ll_dataupdate_start);
        qrImage = (ImageView) startLayout.findViewById(R.id.iv_dataupdate_picture);

        // 结果页面
        resultLayout = (LinearLayout) viewGroups.findViewById(R.id.ll_dataupdate_result);
        resultIcon = (ImageView) viewGroups.findViewById(R.id.iv_dataupdate_result);
        resultText = (TextView) viewGroups.findViewById(R.id.tv_dataupdate_result);

        // 进度列表
        processLayout = (LinearLayout) viewGroups.findViewById(R.id.ll_dataupdate_process);
        processList = (ListView) viewGroups.findViewById(R.id.lv_dataupdate_process);
        processList.setAdapter(adapter);

        return viewGroups;
    }

    void startHotspot() {
        syncManager.startHotspot();
    }

    void stopHotspot() {
        syncManager.stopSync();
    }

    void restartSync() {
        syncManager.restartSync();
    }

    public void onResume() {
        // The manager is a shared singleton, and any view's onDestroy clears its handler, so the
        // handler is attached again on every resume.
        syncManager = CarModeSyncManager.getInstance();
        syncManager.resumeSync();
        CarModeSyncManager.getInstance().setHandler(handler);
    }

    public void onPause() {
        syncManager.pauseSync();
    }

    public void onDestroy() {
        stopHotspot();
        // With the handler cleared, later offline callbacks in the manager call stopSync instead
        // of posting messages.
        syncManager.clearHandler();
        syncManager.clientConnected = false;
        syncManager.hasUpdates = false;

    }

}
