/*
 * Detects a lost heartbeat peer by polling a flag: msgCome sets it when a heartbeat arrives, and a
 * Timer task checks every 5 seconds, either clearing the flag or counting a miss. After three
 * misses in a row the callback's heartBroken runs and the count resets; otherwise heartCountTime
 * reports the current count. Callbacks run on the Timer's thread.
 */
package com.galrenex.libmirror.core.send;

import com.galrenex.libmirror.util.LogUtil;
import com.galrenex.libmirror.util.QuecLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatHandler {

    private static String TAG = "Mirror-HeartbeatHandler ";

    /**
     * 采用该默认定时器进行心跳检测
     */
    private Timer mTimer;
    /**
     * 检测任务
     */
    private MyTimerTask mTask;
    /**
     * 心跳包非正常状态回调
     */
    private HeartBrokenCallback mHeartCallback;
    /**
     * 心跳包到来标记
     */
    private AtomicBoolean mMsgComeTag = new AtomicBoolean(false);
    /**
     * 累积未检测到次数，发现新的再清零
     */
    private int mMsgUnComeCount = 0;
    /**
     * 最后接收到心跳包
     */
    private long mLastHeartTime = 0;


    public HeartbeatHandler() {
        mTimer = new Timer();
    }

    /**
     * @param timerCallBack 启动一个定时检测
     */
    public void start(HeartBrokenCallback timerCallBack) {
        mHeartCallback = timerCallBack;
        mTask = new MyTimerTask();
        mLastHeartTime = System.currentTimeMillis();
        // Marking a heartbeat first makes the immediate check at time 0 count as received. With no
        // heartbeats after start, the misses then fall at 5, 10 and 15 seconds, and heartBroken
        // fires at the 15-second check.
        msgCome();
        mTimer.schedule(mTask, 0, 5000);
    }

    /**
     * 关闭心跳检测
     */
    public void stop() {
        if (mTask != null){
            mTask.cancel();
        }
        // A cancelled Timer cannot schedule again, so calling start after stop on this instance
        // throws IllegalStateException.
        if (mTimer != null){
            mTimer.cancel();
        }
        mMsgUnComeCount = 0;
    }


    /**
     * 收到心跳包，刷新状态
     */
    public void msgCome() {
        mMsgComeTag.set(true);
        mLastHeartTime = System.currentTimeMillis();
    }

    /**
     * 连续3次未收到心跳后进行回调，并且reset
     */
    public void msgComeCheck() {
        if (!mMsgComeTag.get()) {
            mMsgUnComeCount++;
        } else {
            mMsgComeTag.set(false);
            mMsgUnComeCount = 0;
        }
        LogUtil.getInstance().d(TAG, "msgComeCheck " + mMsgUnComeCount);
        if (mMsgUnComeCount >= 3) {
            mMsgUnComeCount = 0;
            QuecLog.d(TAG, "未检测心跳 heartBroken");
            mHeartCallback.heartBroken();
        } else {
            mHeartCallback.heartCountTime(mMsgUnComeCount);
        }
    }


    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            msgComeCheck();
        }
    }

    public interface HeartBrokenCallback {
        void heartBroken();

        void heartCountTime(int count);
    }
}
