/*
 * Runs a UDP endpoint on Config.PORT and builds the mirroring exchange on top of it. The
 * constructor starts a thread that opens the socket and loops on receive. Each datagram goes to a
 * single-thread executor, which drops packets from this device's own AP address and dispatches the
 * rest by header type in receiveHandler. sendStart broadcasts a mirror-start request to the
 * subnet; an accepting reply records its sender as the destination, sends the video parameters and
 * starts a HeartbeatHandler, and the video-info reply then fires onMirrorVideoParam and
 * onMirrorAccept. After that, sendVideoData cuts each encoded frame into datagrams and sends them
 * through the synchronized, paced sendData, which may reopen a missing socket.
 */
package com.galrenex.libmirror.core.send;

import android.os.SystemClock;
import android.util.Log;

import com.galrenex.libmirror.util.ByteConvertUtil;
import com.galrenex.libmirror.util.LogUtil;
import com.galrenex.libmirror.util.QuecLog;
import com.galrenex.libmirror.util.Save264File;
import com.galrenex.libmirror.util.SystemUtils;
import com.galrenex.libmirror.util.WifiUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**********************************************************************************************************************
 * 音视频数据组包发送，车机为服务端控制投屏能力，所以里面建立了一个UDPserver
 * 接收数据时，过滤来源地址与 apLocalIP 相同的数据
 **********************************************************************************************************************/
public class PackageSender
{
	public static final String TAG = "Mirror-PackageSender";
	/**
	 * Shared by the receive loop and every sender; initSocket replaces it, stop sets it to null
	 * and closeSocket closes it.
	 */
	private DatagramSocket socket;
	private Timer timer = new Timer();
	private MyTimerTask task;
	private DatagramPacket mPacket;
	/**
	 * Set by the first accepting start reply; sendVideoData drops frames while it is false;
	 * sendStop and stop clear it.
	 */
	private boolean isRequestAccept = false;
	/**
	 * Created on each new acceptance and fed by msgCome from heartbeat and video-info messages;
	 * its callbacks report a lost or counting heartbeat to the listener.
	 */
	private HeartbeatHandler heartbeatHandler;
	private MirrorResponseListener mirrorResponseListener;
	/**
	 * Destination of every sendData packet, taken from the address of the accepting start reply;
	 * it stays null until such a reply arrives.
	 */
	private InetAddress inetAddress;
	/**
	 * Chooses which pacing delays sendData uses.
	 */
	private boolean isHarmony = false;
	/**
	 * Counts socket reopens in sendData; a value of 3 blocks further reopens. An accepting reply
	 * resets it to 0, and stop, closeSocket and sendStop set it to 3.
	 */
	private int reStartSocketTime = 0;
	/**
	 * Set by checkHeartbeat and cleared after the next start reply, whether accept or refuse.
	 */
	private boolean isCheckHeartbeat = false; // 为 true 时不回调投屏被拒绝
	/**
	 * Incremented per checkHeartbeat probe and reset to 0 by any start reply whose first payload
	 * has id 1.
	 */
	private int checkHeartbeatTime = 0;
	private Thread sendVideoThread = null;
	/**
	 * Loop condition for the queue-draining thread and MyTimerTask; stop clears it.
	 */
	private boolean mIsVideoThreadRun = true;
	/**
	 * FIFO of ready datagrams, sent head first and removed only after a successful send.
	 */
	private List<byte[]> mVideoData = new ArrayList<byte[]>();
	/**
	 * Time of the last reopen; sendData waits more than 500 ms between reopens.
	 */
	private long lastStartSocketTime = 0;

	/**
	 * Single thread, so received packets are handled one at a time in arrival order;
	 * sendNavigation also queues on it.
	 */
	private ExecutorService executorService;
	/**
	 * Filled by sendStart. Until then it is null, and String.equals(null) is false, so no packet
	 * is filtered as self-sent.
	 */
	private String apLocalIP;
	/**
	 * The flag of the latest sendStart call, handed back in onMirrorAccept.
	 */
	private boolean isReStart;
	private RetryHandler deviceIdRetryHandler;
	private RetryHandler licenceQueryRetryHandler;
	private RetryHandler licenceWriteRetryHandler;
	private Save264File save264File;


	/**
	 * 创建服务器连接
	 */
	public PackageSender(Save264File save264File)
	{
		// The socket is opened inside the new thread, so it can still be null just after the
		// constructor returns.
		try
		{
			isHarmony = SystemUtils.isHarmonyOs();
			this.save264File = save264File;
			executorService = Executors.newSingleThreadExecutor();
			new Thread(() ->
			{
				reStartSocketTime = 0;
				initSocket();

				LogUtil.getInstance().d(TAG, "UDP服务器已启动。。。");
				// The loop ends when stop sets the socket to null or closeSocket closes it; a
				// receive blocked at that moment throws, and the next check exits.
				while (socket != null)
				{
					if (socket.isClosed())
					{
						break;
					}
					// 创建数据包对象，每个包一个缓冲区：包在线程池中异步处理
					DatagramPacket packet = new DatagramPacket(new byte[Config.MAX_PACKAGE_LEN], Config.MAX_PACKAGE_LEN);
					try
					{
						// 接收数据
						socket.receive(packet);
						// Processing happens off the receive thread, so the loop can return to
						// receive at once; a new buffer per packet keeps queued packets from being
						// overwritten.
						executorService.execute(() ->
						{
							try
							{
								// InetAddress.toString puts '/' before the literal address, so
								// "/a.b.c.d" becomes "a.b.c.d" for comparison with apLocalIP.
								if (packet.getAddress().toString().replaceAll("/", "").equals(apLocalIP))
								{
									return;
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								LogUtil.getInstance().d(TAG, " receive== Exception " + e.getMessage());
							}
							receiveHandler(packet);
						});
					}
					catch (Throwable e)
					{
						e.printStackTrace();
						LogUtil.getInstance().d(TAG, "=--------IOException: " + e.getMessage());
					}
				}

			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.getInstance().d(TAG, " PackageSender== Exception " + e.getMessage());
		}
	}

	public void setMirrorResponseListener(MirrorResponseListener mirrorResponseListener)
	{
		this.mirrorResponseListener = mirrorResponseListener;
	}

	/**
	 * Closes any existing socket before binding a new one on the same fixed port, since the old
	 * binding would make the new one fail. If binding fails, the error is only printed and no new
	 * socket is set.
	 */
	private void initSocket()
	{
		try
		{
			if (socket != null)
			{
				try
				{
					socket.close();
					socket = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			socket = new DatagramSocket(Config.PORT);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * onMirrorRefuse, onMirrorVideoParam and onMirrorAccept run on the receive executor thread;
	 * onMirrorData runs on the thread that calls sendVideoData.
	 */
	public interface MirrorResponseListener
	{
		/**
		 * 投屏被拒绝
		 */
		void onMirrorRefuse();

		/**
		 * 投屏接受
		 */
		void onMirrorAccept(boolean isReStart);

		/**
		 * 接收到编码数据
		 */
		void onMirrorData(byte[] data);

		/**
		 * 获取视频参数
		 */
		void onMirrorVideoParam();


		/**
		 * 心跳丢失
		 */
		void onMirrorInterrupt();

		/**
		 * 心跳倒计时时间
		 */
		void onMirrorHeartBeat(int heartbeatCout);
	}

	//获取地址对应的mac地址
	private String getMacAddress(InetAddress ipAddress)
	{
		// Returns "" when no interface owns the address or anything throws, for example if
		// getHardwareAddress returns null.
		String macAddressStr = "";
		try
		{
			if (NetworkInterface.getByInetAddress(ipAddress) == null)
			{
				return "";
			}
			//硬件地址，即mac地址
			byte[] macAddress = NetworkInterface.getByInetAddress(ipAddress).getHardwareAddress();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < macAddress.length; i++)
			{
				if (i != 0)
				{
					sb.append('-');
				}
				//将十六进制byte转化为字符串
				String s = Integer.toHexString(macAddress[i] & 0xFF);
				// The 0 + s concatenation pads single hex digits: byte 0x0A gives "a", then "0a",
				// and "0A" after toUpperCase; bytes are joined with '-'.
				sb.append(s.length() == 1 ? 0 + s : s);
			}
			macAddressStr = sb.toString().toUpperCase();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return macAddressStr;
	}

	private void receiveHandler(DatagramPacket dp)
	{
		// getData returns the whole receive buffer, so only the first getLength bytes are copied
		// for parsing.
		byte[] receData = dp.getData();
		int dataLength = dp.getLength();
		// Every handled packet overwrites Config.IP with its sender, whatever its type.
		Config.IP = dp.getAddress().toString().replace("/", "");
		byte[] data = new byte[dataLength];
		System.arraycopy(receData, 0, data, 0, dataLength);
		DataModel model = DataModel.parseData(data);
		Log.d(TAG, "UDP客户端IP" + dp.getAddress());
		Log.d(TAG, "UDP客户端 CanonicalHostName" + dp.getAddress().getCanonicalHostName());
		LogUtil.getInstance().d(TAG, "UDP客户端端口：" + dp.getPort());
		LogUtil.getInstance().d(TAG, "UDP客户端发送的内容是：" + getPrintData(data));
		if (model != null && model.header != null)
		{
			LogUtil.getInstance().d(TAG, "UDP type：" + getPrintData(model.header.type) + "==" + ByteConvertUtil.byte2int2(model.header.type));
			int msgType = ByteConvertUtil.byte2int2(model.header.type);

			if (msgType == ByteConvertUtil.byte2int2(DataModel.Header.TYPE.TYPE_CMD_MIRROR_START_RESPONSE))
			{
				List<PayloadModel> models = model.body == null ? null : model.body.models;
				if (models != null && models.size() > 0)
				{
					LogUtil.getInstance().d(TAG, "投屏请求 回复 models==" + models.toString());
					PayloadModel payloadModel = models.get(0);
					// Only the first payload is examined, and only when its id is 1; its data is
					// read as the accept/refuse boolean.
					if (payloadModel != null && payloadModel.getId() == 1 && payloadModel.getData() != null)
					{
						checkHeartbeatTime = 0;
						boolean isRequestAccept = (boolean) payloadModel.getData();
						if (isRequestAccept)
						{
							reStartSocketTime = 0;
							inetAddress = dp.getAddress();
							// A repeated accept while already accepted only refreshes the address
							// and counters; it sends no second video-info and starts no second
							// heartbeat handler.
							if (this.isRequestAccept)
							{
								return;
							}
							isCheckHeartbeat = false;
							PackageSender.this.isRequestAccept = true;
							sendVideoInfo();

							// The previous handler is stopped first, so only one heartbeat watcher
							// runs.
							if (heartbeatHandler != null)
							{
								heartbeatHandler.stop();
								heartbeatHandler = null;
							}

							heartbeatHandler = new HeartbeatHandler();
							heartbeatHandler.start(new HeartbeatHandler.HeartBrokenCallback()
							{
								@Override
								public void heartBroken()
								{
									if (mirrorResponseListener != null)
									{
										mirrorResponseListener.onMirrorInterrupt();
									}
									LogUtil.getInstance().d(TAG, "heartBroken-------socket.isClosed : " + socket.isClosed());
								}

								@Override
								public void heartCountTime(int timeOut)
								{
									if (mirrorResponseListener != null)
									{
										mirrorResponseListener.onMirrorHeartBeat(timeOut);
									}
								}
							});

						}
						else
						{
							// A refusal that answers a checkHeartbeat probe is not reported. The
							// flag is then cleared, so the next refusal is reported.
							if (mirrorResponseListener != null && !isCheckHeartbeat)
							{
								mirrorResponseListener.onMirrorRefuse();
							}
							isCheckHeartbeat = false;
						}
					}
				}
			}
			else if (msgType == ByteConvertUtil.byte2int2(DataModel.Header.TYPE.TYPE_VIDEO_INFO_RESPONSE))
			{
				LogUtil.getInstance().d(TAG, "收到投屏视频信息同步回复消息 isRequestAccept:" + isRequestAccept + " ");
				List<PayloadModel> models = model.body.models;
				LogUtil.getInstance().d(TAG, "收到投屏视频信息同步回复消息 models:" + (models != null ? models.toString() : " null") + " ");
				MirrorResponseParser.parseV2(models);
				// Frame numbering restarts with the new parameters; sendVideoData increments
				// before sending, so the next frame is 1.
				Config.frameIndex = 0;
				if (mirrorResponseListener != null)
				{
					mirrorResponseListener.onMirrorVideoParam();
					// A video-info reply also counts as proof the peer is alive.
					if (heartbeatHandler != null)
					{
						heartbeatHandler.msgCome();
					}
					// Acceptance is reported only after the parameters arrive, not on the start
					// reply itself.
					mirrorResponseListener.onMirrorAccept(isReStart);
				}
			}
			else if (msgType == ByteConvertUtil.byte2int2(DataModel.Header.TYPE.TYPE_CMD_MIRROR_STOP_RESPONSE))
			{
				// 结束投屏回复不做处理
			}
			else if (msgType == ByteConvertUtil.byte2int2(DataModel.Header.TYPE.TYPE_HEART_BEAT))
			{
				LogUtil.getInstance().d(TAG, "收到心跳消息" + (heartbeatHandler != null));
				if (heartbeatHandler != null)
				{
					heartbeatHandler.msgCome();
				}
				// Every heartbeat is answered, whether or not a handler exists.
				sendHeartBeatResponse();
			}
		}
	}

	/**
	 * 重新发送投屏请求检测连接
	 */
	private void checkHeartbeat()
	{
		// Re-broadcasts a start request as a liveness probe, with reStart false.
		Log.d(TAG, "---checkHeartbeat");
		isCheckHeartbeat = true;
		checkHeartbeatTime++;
		sendStart(false);
	}

	/**
	 * 发送投屏请求
	 */
	public void sendStart(boolean reStart)
	{
		// Stored before the send, so the later onMirrorAccept reports this value.
		this.isReStart = reStart;
		byte[] data = DataModelBuilder.buildMirrorStart();
		LogUtil.getInstance().d(TAG, "开始投屏请求" + " data：" + getPrintData(data));
		printData(data);
		new Thread(() ->
		{
			try
			{
				// Address lookup and the send run on a new thread, off the caller's thread.
				apLocalIP = WifiUtil.getAPLocalIP();
				LogUtil.getInstance().d(TAG, "本机广播投屏:" + apLocalIP);
				// Replaces the last octet with 255, e.g. "a.b.c.7" becomes "a.b.c.255". A null
				// apLocalIP throws here; the error is caught and logged and nothing is sent.
				String broadcastIP = apLocalIP.substring(0, apLocalIP.lastIndexOf('.') + 1) + "255";
				LogUtil.getInstance().d(TAG, "广播投屏:" + broadcastIP);
				// This local hides the field, so the broadcast address never becomes the unicast
				// destination.
				InetAddress inetAddress = InetAddress.getByName(broadcastIP);

				DatagramPacket mPacket = new DatagramPacket(data, data.length, inetAddress, Config.PORT);
				if (socket != null)
				{
					socket.send(mPacket);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				LogUtil.getInstance().d(TAG, "sendStart IOException===" + e.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtil.getInstance().d(TAG, "sendStart Exception===" + e.getMessage());
			}
		}).start();
	}

	/**
	 * 发送心跳消息回复
	 */
	public void sendHeartBeatResponse()
	{
		// A new thread per reply; the synchronized sendData orders it against video packets.
		new Thread(() ->
		{
			final byte[] data = DataModelBuilder.buildHeartBeatData();
			LogUtil.getInstance().d(TAG, "发送心跳回复" + " data：" + getPrintData(data));
			sendData(data);
		}).start();

	}

	/**
	 * 结束投屏
	 */
	public void sendStop()
	{
		new Thread(() ->
		{
			final byte[] data = DataModelBuilder.buildMirrorStop();
			LogUtil.getInstance().d(TAG, "发送结束投屏请求" + " data：" + getPrintData(data));
			sendData(data);
			// The stop request is sent first; the flags are then changed so no reopen happens and
			// later frames are dropped.
			reStartSocketTime = 3;
			isRequestAccept = false;
		}).start();
	}

	/**
	 * 发送视频参数信息
	 */
	public void sendVideoInfo()
	{
		new Thread(() ->
		{
			final byte[] data = DataModelBuilder.buildScreenParams();
			LogUtil.getInstance().d(TAG, "发送视频信息同步" + " data：" + getPrintData(data));
			sendData(data);
		}).start();
	}

	public void sendNavigation(NavigationData navigationData)
	{
		if (executorService == null)
		{
			executorService = Executors.newSingleThreadExecutor();
		}
		executorService.execute(() ->
		{
			try
			{
				// The navigation payload is the object's JSON encoded as UTF-8, queued on the same
				// executor as received packets.
				byte[] data = DataModelBuilder.buildNavigationData(navigationData.toJson().getBytes("utf-8"));
				sendData(data);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		});
	}

	/**
	 * 发送编码数据
	 */
	public void sendVideoData(byte[] videoData)
	{
		// Frames are dropped until a start reply has been accepted.
		if (!isRequestAccept)
		{
			return;
		}

		// The frame number is advanced before the frame is wrapped.
		Config.frameIndex++;
		try
		{
			videoData = DataModelBuilder.buildVideoDataNew(videoData);
			int sendSize = Config.MAX_PACKAGE_LEN;
			// Ceiling division: with sendSize 1000 and a 2500-byte frame, packCount is 3, sent as
			// 1000, 1000 and 500 bytes.
			int packCount = videoData.length / sendSize + ((videoData.length % sendSize > 0) ? 1 : 0);
			// Sets the per-packet delay in sendData. For example, 10 packets gives 0 and a 3 ms
			// delay; 17 packets gives 7, clamped to 5 ms on non-Harmony systems.
			int packageLeave = packCount % 10;
			for (int i = 0; i < packCount; i++)
			{
				int tempLength = (i == (packCount - 1) ? videoData.length - (i * sendSize) : sendSize);
				// 构建byte长度
				byte[] data = new byte[tempLength];
				// 拷贝用户需要的长度
				System.arraycopy(videoData, i * sendSize, data, 0, tempLength);
				sendData(data, packageLeave);
			}
			// The listener receives the wrapped frame, not the raw input. With no listener set,
			// the exception is caught below after all packets were sent.
			mirrorResponseListener.onMirrorData(videoData);
		}
		catch (Throwable e)
		{
			System.gc();
			e.printStackTrace();
			LogUtil.getInstance().d(TAG, "sendVideoData OutOfMemoryError=" + e.getMessage());
		}
	}

	/**
	 * A cancelled Timer cannot schedule again, so this ends timer-based sending for this instance.
	 */
	public void stopTime()
	{
		if (task != null)
		{
			task.cancel();
		}
		if (timer != null)
		{
			timer.cancel();
		}
	}

	/**
	 * Builds, but does not start, a thread that drains mVideoData. It pauses 3 ms after each send
	 * and polls every 1 ms when the queue is empty. A packet whose send throws stays at the head
	 * and is tried again.
	 */
	private void initThread()
	{
		sendVideoThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (mIsVideoThreadRun)
				{
					if (mVideoData.size() > 0)
					{
						try
						{
							byte[] data = mVideoData.get(0);
							DatagramPacket packet = new DatagramPacket(data, data.length, inetAddress, Config.PORT);
							if (socket != null)
							{
								socket.send(packet);
							}
							mVideoData.remove(0);
							Log.i(TAG, "发送 data: " + data.length);
							SystemClock.sleep(3);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						SystemClock.sleep(1);
					}
				}
			}
		});
	}

	/**
	 * Sends at most one queued datagram per tick, under the same head-first, remove-after-send
	 * rule.
	 */
	private class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (mIsVideoThreadRun)
			{
				if (mVideoData.size() > 0)
				{
					try
					{
						byte[] data = mVideoData.get(0);
						DatagramPacket mPacket = new DatagramPacket(data, data.length, inetAddress, Config.PORT);
						if (socket != null)
						{
							socket.send(mPacket);
						}
						mVideoData.remove(0);
						Log.i(TAG, "MyTimerTask 发送 data: " + data.length);
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
				}
			}

		}
	}


	/**
	 * Runs with packageLeave 0, so it gets the shortest delay: 3 ms, or 4 ms on Harmony.
	 */
	public synchronized void sendData(final byte[] data)
	{
		sendData(data, 0);
	}

	/**
	 * Both overloads hold the same monitor, so sends from all threads go out one at a time. The
	 * sleep happens under the lock, so pacing applies to all senders together. Delays are: Harmony
	 * 4 ms if packageLeave is 3 or less, else 6 ms; other systems 3 ms if 3 or less, 4 ms for 4,
	 * and 5 ms for 5 or more.
	 */
	public synchronized void sendData(final byte[] data, int packageLeave)
	{
		DatagramPacket mPacket = new DatagramPacket(data, data.length, inetAddress, Config.PORT);
		try
		{
			if (isHarmony)
			{
				if (packageLeave <= 3)
				{
					SystemClock.sleep(4);
				}
				else
				{
					packageLeave = 6;
					SystemClock.sleep(6);
				}
			}
			else
			{
				if (packageLeave <= 3)
				{
					SystemClock.sleep(3);
				}
				else
				{
					if (packageLeave >= 5)
					{
						packageLeave = 5;
					}
					SystemClock.sleep(packageLeave);
				}
			}
			// A null or closed socket leads to the reopen path instead.
			if (socket != null && !socket.isClosed())
			{
				socket.send(mPacket);
				QuecLog.d(TAG, "--socket sendData success" + packageLeave);
			}
			else
			{
				// At most three reopens, at least 500 ms apart, until an accepting reply resets
				// the count. If initSocket fails, the following send throws and is logged.
				if (reStartSocketTime < 3 && System.currentTimeMillis() - lastStartSocketTime > 500)
				{
					initSocket();
					socket.send(mPacket);
					reStartSocketTime++;
					lastStartSocketTime = System.currentTimeMillis();
				}
				LogUtil.getInstance().d(TAG, "--socket sendData fail reStartSocketTime" + reStartSocketTime);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			LogUtil.getInstance().d(TAG, "--socket:" + e.getMessage());
		}
	}

	public void closeSocket()
	{
		try
		{
			// 不再自动重连
			reStartSocketTime = 3;
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void stop()
	{

		try
		{
			// Reopening and frame sending are disabled before the socket goes away, so concurrent
			// senders neither recreate it nor keep sending.
			reStartSocketTime = 3;
			isRequestAccept = false;
			if (heartbeatHandler != null)
			{
				heartbeatHandler.stop();
			}
			if (socket != null)
			{
				socket.close();
				// Setting the field to null ends the receive loop.
				socket = null;
			}

			mIsVideoThreadRun = false;
			sendVideoThread = null;
			stopTime();
			// Packets already queued still run; new work submitted afterwards is rejected by the
			// executor.
			executorService.shutdown();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Logs each byte as two uppercase hex digits plus a space; unlike getPrintData, it has no null
	 * check.
	 */
	public void printData(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
		{
			sb.append(String.format("%02X ", b));
		}
		Log.i(TAG, "printData:" + sb.toString());
	}


	/**
	 * Returns "" for null or empty input, e.g. {0x0A, 0xFF} gives "0A FF ".
	 */
	public String getPrintData(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		if (data != null && data.length > 0)
		{
			for (byte b : data)
			{
				sb.append(String.format("%02X ", b));
			}
			return sb.toString();
		}
		return "";
	}

	public boolean isRequestAccept()
	{
		return isRequestAccept;
	}

}
