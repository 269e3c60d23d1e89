/*
 * Checks an acknowledgement flag every 5 s, starting 5 s after start. If ackCome has been called,
 * it cancels its own task and timer; otherwise it calls the callback's retry and checks again 5 s
 * later. stop cancels and clears the timer, so an instance cannot be started again.
 */
package com.galrenex.libmirror.core.send;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**********************************************************************************************************************
 * 定时检测应答标志，根据结果执行重发或停止
 *********************************************************************************************************************/
public class RetryHandler
{
	private Timer timer = new Timer();
	/**
	 * Set on the caller's thread and read on the timer thread; once set, it is never cleared.
	 */
	private AtomicBoolean ackMsgComeTag = new AtomicBoolean(false);
	private MyTimerTask myTimerTask;
	private RetryHandlerCallback callback;

	public void start(RetryHandlerCallback callback)
	{
		this.callback = callback;
		myTimerTask = new MyTimerTask();
		// The first check runs 5 s after start, so an ack received within that time prevents any
		// retry.
		timer.schedule(myTimerTask, 5 * 1000, 5 * 1000);
	}

	/**
	 * 检测应答标志，该方法由定时任务调用
	 */
	public void ackMsgComeCheck()
	{
		if (ackMsgComeTag.get())
		{
			// Runs on the timer thread, which cancelling its own timer allows.
			stop();
		}
		else
		{
			callback.retry();
		}
	}

	public void stop()
	{
		if (myTimerTask != null)
		{
			myTimerTask.cancel();
		}
		if (timer != null)
		{
			timer.cancel();
		}
		// After this, start fails on the null timer.
		timer = null;
	}

	/**
	 * 任务线程会检测该标志
	 */
	public void ackCome()
	{
		ackMsgComeTag.set(true);
	}

	public interface RetryHandlerCallback
	{
		void retry();
	}

	private class MyTimerTask extends TimerTask
	{

		@Override
		public void run()
		{
			ackMsgComeCheck();
		}
	}
}
