package com.baidu.navisdk.logic;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs commands one after another on a worker thread. A request names its command; the command
 * class registered under that name (registerCommand) is created for each request. A request not answered within
 * its timeout gets arg1 = NaviErrCode.getAppError(-2). Cancelled requests get no answer.
 */
public class CommandCenter {

    private static CommandCenter sInstance;

    private final HashMap<String, Class<? extends CommandBase>> mCommands =
            new HashMap<String, Class<? extends CommandBase>>();
    private final ArrayList<ReqData> mPending = new ArrayList<ReqData>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    public static synchronized CommandCenter getInstance() {
        if (sInstance == null) {
            sInstance = new CommandCenter();
        }
        return sInstance;
    }

    public synchronized void registerCommand(String cmd, Class<? extends CommandBase> commandClass) {
        mCommands.put(cmd, commandClass);
    }

    /** Queues the request; false when no command is registered under its name. */
    public boolean sendRequest(final ReqData req) {
        final Class<? extends CommandBase> commandClass;
        synchronized (this) {
            commandClass = mCommands.get(req.mCmd);
            if (commandClass == null) {
                return false;
            }
            mPending.add(req);
        }
        if (req.mHandler != null && req.mTimeout > 0) {
            req.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finish(req) && !req.mHasMsgSent) {
                        Message msg = req.mHandler.obtainMessage(req.mHandlerMsgWhat);
                        msg.arg1 = NaviErrCode.getAppError(-2);
                        msg.obj = new RspData(req, null);
                        req.mHasMsgSent = true;
                        msg.sendToTarget();
                    }
                }
            }, req.mTimeout);
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (CommandCenter.this) {
                    if (!mPending.contains(req)) {
                        return;
                    }
                }
                try {
                    commandClass.newInstance().execute(req);
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } finally {
                    finish(req);
                }
            }
        });
        return true;
    }

    private synchronized boolean finish(ReqData req) {
        return mPending.remove(req);
    }

    /** Cancels the pending requests for the named command. */
    public synchronized void cancelRequest(String cmd) {
        for (int i = mPending.size() - 1; i >= 0; i--) {
            ReqData req = mPending.get(i);
            if (req.mCmd != null && req.mCmd.equals(cmd)) {
                cancel(i);
            }
        }
    }

    /** Cancels the pending requests of one subsystem. */
    public synchronized void cancelRequestBySubSystem(int subSystem) {
        for (int i = mPending.size() - 1; i >= 0; i--) {
            if (mPending.get(i).mSubSystem == subSystem) {
                cancel(i);
            }
        }
    }

    private void cancel(int index) {
        ReqData req = mPending.remove(index);
        req.mHasMsgSent = true;
    }
}
