/*
 * Runs transfer tasks one at a time. enqueue adds a task, and dispatchNext starts it only while
 * the queue is idle; the idle flag is set again only in finishCurrentTask (or reset), and
 * finishCurrentTask then starts the next task. Outgoing offers (message type 1) are sent at once
 * and guarded by a 60 s timer. Incoming offers (type 2) go to the receive listener, are
 * acknowledged with type 5, and then wait for startFileReceive or refuseFile. Replies from the
 * peer reach this queue through UdpManager as startFileSend or abortCurrentTask, and each finished
 * task is reported through TransCallbackDispatcher.
 */
package com.baidu.map.ishareapi.trans.queue;

import android.os.Handler;
import android.os.Message;

import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.trans.api.OnFileReceiveListener;
import com.baidu.map.ishareapi.trans.api.TransStatus;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.callback.TransCallbackDispatcher;
import com.baidu.map.ishareapi.trans.socket.SocketClient;
import com.baidu.map.ishareapi.trans.udp.UdpManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 收发消息队列管理类
 * 发送任务执行时间超过60s，则终止当前任务并响应超时
 */
public final class TransQueue
{
    /**
     * Handler message code that ends the current task; TimeoutTask posts it, and any class handed
     * mHandler can post it too.
     */
    private static final int HANDLER_ERROR_FILE_SEND = 100;
    private static TransQueue sInstance = null;
    /**
     * Built while getInstance constructs the queue, so it runs on that calling thread's looper;
     * finishCurrentTask therefore runs there even when a timeout fires on the Timer thread.
     */
    private Handler         mHandler    = new Handler()
                                        {
                                            @Override
                                            public final void handleMessage(
                                                Message msg)
                                            {
                                                switch ( msg.what )
                                                {
                                                    case HANDLER_ERROR_FILE_SEND:
                                                        finishCurrentTask();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
    private Queue<TransTask> mQueue;
    private TransTask        mCurrentTask;
    private Timer            mTimer;
    /**
     * dispatchNext polls the queue only while this is true, so a task enqueued during a transfer
     * waits in mQueue.
     */
    private boolean          mIdle       = true;

    private OnFileReceiveListener mFileReceiveListener;

    private TransQueue()
    {
        mQueue = new LinkedList<TransTask>();
    }

    public static TransQueue getInstance()
    {
        if ( null == sInstance )
        {
            sInstance = new TransQueue();
        }
        return sInstance;
    }

    public final void setFileReceiveListener(OnFileReceiveListener listener)
    {
        this.mFileReceiveListener = listener;
    }

    public final void enqueue(TransTask task)
    {
        // The handler is set before the task can run, so the task can report back from its first
        // step.
        task.setHandler(mHandler);
        mQueue.offer(task);
        dispatchNext();
    }

    private void dispatchNext()
    {
        if ( mIdle )
        {
            mCurrentTask = mQueue.poll();
            if ( mCurrentTask != null )
            {
                mIdle = false;
                UDPMessage msg = mCurrentTask.getMessage();
                // Only outgoing sends get the timer; it fires after 60 s unless startFileSend,
                // refuseFile or a finish cancels it first.
                if ( msg.mType == 1 )
                {
                    mCurrentTask.execute();

                    // A cancelled Timer cannot schedule new tasks, so cancelTimeout discards it
                    // and a new one is built here when needed.
                    if ( null == mTimer )
                    {
                        mTimer = new Timer();
                    }
                    mTimer.schedule(new TimeoutTask(), 60 * 1000);
                    SdkLog.logDebug(
                        "TransQueue",
                        "exec file send!");
                }
                else if ( msg.mType == 2 )
                {
                    if ( null != mFileReceiveListener )
                    {
                        mFileReceiveListener.onFileReceive(msg);
                        SdkLog.logDebug(
                            "TransQueue",
                            "receive file send request");
                    }
                    // server receive && replay ok, naming the id of the request
                    UDPMessage dealmsg = new UDPMessage();
                    // The reply carries the request id in mContent; the sender's UdpManager passes
                    // that id to its send cache as received.
                    dealmsg.mTo = msg.mFrom;
                    dealmsg.mType = 5;
                    dealmsg.mContent = String.valueOf(msg.mId);
                    UdpManager.getInstance().sendMessage(dealmsg);
                }
            }
            else
            {
                mIdle = true;
            }
        }
    }

    /**
     * Cancels the timer and reports PROGRESS_USER_TRANS_END for the task's peer: mTo for sends,
     * mFrom for receive tasks. It then marks the queue idle and dispatches the next task; with no
     * current task it only tries to dispatch.
     */
    private void finishCurrentTask()
    {
        cancelTimeout();

        if ( null != mCurrentTask )
        {
            UDPMessage msg = mCurrentTask.getMessage();
            User target = msg.mTo;
            if ( mCurrentTask.getType() == TransTask.TYPE_FILE_RECEIVE )
            {
                // receive file
                target = msg.mFrom;
            }
            TransStatus status = new TransStatus(
                msg.mType,
                target);
            status.mProgressStatus = TransStatus.PROGRESS_USER_TRANS_END;
            TransCallbackDispatcher.dispatch(status);
            mIdle = true;
        }
        dispatchNext();
    }

    /**
     * Called when the peer answers with type 3. The transfer runs in a SocketClient that is given
     * mHandler, and the task stays current until finishCurrentTask.
     */
    public final void startFileSend()
    {
        // the other side agree to send file
        this.cancelTimeout();
        if ( null == mCurrentTask )
        {
            return;
        }

        UDPMessage msg = mCurrentTask.getMessage();
        TransStatus status = new TransStatus(
            TransStatus.TYPE_SEND_FILE,
            msg.mTo); // send file
        status.mProgressStatus = TransStatus.PROGRESS_USER_TRANS_START;
        TransCallbackDispatcher.dispatch(status);
        SocketClient client = new SocketClient();
        client.setHandler(mHandler);
        client.sendFiles(msg.mTo, msg.getTransFiles());
    }

    /**
     * Called when the local user accepts. It acts only if the current message is type 2; a false
     * from execute (offer too old) ends the task at once, so the queue moves on.
     */
    public final void startFileReceive()
    {
        if ( null == mCurrentTask )
        {
            return;
        }
        UDPMessage msg = mCurrentTask.getMessage();
        SdkLog.logDebug(
            "TransQueue",
            "exec file receive! 1");
        // the other side executed now
        if ( msg.mType == 2 )
        {
            SdkLog.logDebug(
                "TransQueue",
                "exec file receive! 2");
            TransStatus status = new TransStatus(
                TransStatus.TYPE_RECEIVE_FILE,
                msg.mFrom); // receive file
            status.mProgressStatus = TransStatus.PROGRESS_USER_TRANS_START;
            TransCallbackDispatcher.dispatch(status);
            boolean flag = mCurrentTask.execute();
            if ( !flag )
            {
                finishCurrentTask();
            }
            SdkLog.logDebug(
                "TransQueue",
                "exec file receive! 3");
        }
    }

    /**
     * Sends type 4 to the offer's sender, then finishes the task whether or not one was current.
     */
    public final void refuseFile()
    {
        if ( null != mCurrentTask )
        {
            UDPMessage msg = mCurrentTask.getMessage();
            // server refused send
            UDPMessage refuse = new UDPMessage();
            refuse.mTo = msg.mFrom;
            refuse.mType = 4;
            UdpManager.getInstance().sendMessage(refuse);
        }
        finishCurrentTask();
    }

    public final void abortCurrentTask()
    {
        finishCurrentTask();
    }

    public static void onSendAcknowledged()
    {
        // Don't do anything, just a acknowledgement from the server
        SdkLog.logDebug(
            "TransQueue",
            "the file send msg was dealed");
    }

    final class TimeoutTask extends TimerTask
    {
        @Override
        public final void run()
        {
            // Acts only while a task is running; the finish itself is posted to mHandler, so queue
            // state changes on the handler's thread and not on the Timer thread.
            if ( !mIdle )
            {
                mHandler.sendEmptyMessage(HANDLER_ERROR_FILE_SEND);
                SdkLog.logDebug(
                    "TransQueue",
                    "send file timeout");
            }
        }
    }

    /**
     * Clearing sInstance makes the next getInstance build a new queue with a new handler, so the
     * file receive listener has to be set again.
     */
    public final void reset()
    {
        if ( null != mQueue )
        {
            mQueue.clear();
        }
        mIdle = true;
        sInstance = null;
    }

    private void cancelTimeout()
    {
        if ( null != mTimer )
        {
            // cancel discards the pending TimeoutTask and ends the timer's thread.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
