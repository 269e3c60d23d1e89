/*
 * Runs a mirroring session as a process-wide singleton. init writes the port, and optionally the
 * device key, into the static Config. Each start keeps one view and the Callback and calls config,
 * which builds or reuses the Save264File, the PackageSender and the CaptureThread and begins a
 * ConnectCheck. The sender's listener methods drive the rest: an accept starts capture, a
 * video-parameter answer creates the encoder, and frames flow through captureSuccess, EncodeThread
 * and encodeFinish, then to sendVideoData. stop tears down in timed steps on the main thread, and
 * realStop releases and nulls each part so the next start rebuilds it.
 */
package com.galrenex.libmirror.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;

import com.galrenex.libmirror.core.CaptureThread;
import com.galrenex.libmirror.core.EncodeThread;
import com.galrenex.libmirror.core.send.Config;
import com.galrenex.libmirror.core.send.NavigationData;
import com.galrenex.libmirror.core.send.PackageSender;
import com.galrenex.libmirror.ui.LoadingDialog;
import com.galrenex.libmirror.util.LogUtil;
import com.galrenex.libmirror.util.Save264File;
import com.galrenex.libmirror.util.SystemUtils;

public class MirrorManager implements IMirrorManager, PackageSender.MirrorResponseListener, CaptureThread.CaptureCallback, EncodeThread.EncodeCallback {

    public final String TAG = getClass().getName();
    /**
     * Created lazily by getInstance; stop(true) clears it after 3 s, so the next getInstance
     * returns a new instance with none of this state.
     */
    private static MirrorManager manager;

    private Context context;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private ViewGroup mapView;
    private PackageSender packageSender;
    private EncodeThread encodeThread;
    private CaptureThread captureThread;
    private Save264File save264File;
    private ConnectCheck checkUtil;
    /**
     * Bound to the main looper, so the delayed steps of stop run on the main thread whatever
     * thread calls stop.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Callback mirrorCallback;
    private LoadingDialog exitTipDialog;

    private boolean isInit = false;
    int width;
    int height;

    private MirrorManager() {}

    public Save264File getSave264File() {
        return save264File;
    }

    public void setSave264File(Save264File save264File) {
        this.save264File = save264File;
    }

    public static MirrorManager getInstance() {
        if (manager == null) {
            manager = new MirrorManager();
        }
        return manager;
    }

    public MirrorManager init(Context context, int port) {
        this.context = context;
        // Config.PORT is static, so the latest init overrides any earlier port.
        Config.PORT = port;
        isInit = true;
        return this;
    }

    public MirrorManager init(Context context, int port, String deviceKey) {
        this.context = context;
        Config.PORT = port;
        Config.DEVICE_KEY = deviceKey;
        isInit = true;
        return this;
    }

    /**
     * The other views are cleared so the capture thread is only handed this view.
     */
    @Override
    public void start(SurfaceView view, Callback startResultListener) {
        this.surfaceView = view;
        this.textureView = null;
        this.mapView = null;
        this.mirrorCallback = startResultListener;
        config(false);
    }

    /**
     * The other views are cleared so the capture thread is only handed this view.
     */
    @Override
    public void start(TextureView view, Callback startResultListener) {
        this.textureView = view;
        this.surfaceView = null;
        this.mapView = null;
        this.mirrorCallback = startResultListener;
        config(false);
    }

    @Override
    public void start(ViewGroup view,int width,int height, Callback startResultListener) {
        this.mapView = view;
        this.width=width;
        this.height=height;
        this.surfaceView = null;
        this.textureView = null;
        this.mirrorCallback = startResultListener;
        config(false);
    }

    @Override
    public void reStart() {
        // Passes false, so it acts like a first start: ConnectCheck shows a new loading dialog and
        // the requests carry false.
        config(false);
    }

    public void reStart(boolean isStop) {
        // The flag reaches ConnectCheck and sendRequest; true sends the request without a loading
        // dialog.
        config(isStop);
    }


    /**
     * This reuses any existing file, sender and capture thread, and rebinds their listeners to
     * this instance. Only ConnectCheck is rebuilt each call, which gives a fresh 11 s timeout; the
     * earlier one's resends and timeout are cancelled.
     */
    private void config(boolean isReStart) {
        if (save264File==null){
            save264File=new Save264File(context);
        }
        if (packageSender == null) packageSender = new PackageSender(save264File);
        packageSender.setMirrorResponseListener(MirrorManager.this);
        if (captureThread == null) captureThread = new CaptureThread();
        captureThread.setCaptureCallback(this);
        setCaptureViews();

        if (checkUtil != null) {
            checkUtil.onStop();
        }
        checkUtil = new ConnectCheck(context);
        checkUtil.connectCheck(isReStart);

        // The listener reads mirrorCallback each time a line is logged, so logs go to whichever
        // Callback the latest start supplied, and they are dropped while it is null.
        LogUtil.getInstance().setOnLogListener(new LogUtil.OnLogListener() {
            @Override
            public void onPrintLog(String type, String printMsg) {
                if(mirrorCallback!=null){
                    mirrorCallback.printLog(type,printMsg);
                }
            }
        });
    }

    /**
     * The capture takes its size from Config: the start's, until the head unit's video answer.
     */
    private void setCaptureViews() {
        // Each start method leaves at most one view non-null, so at most one of these setters runs
        // per call.
        if (surfaceView != null) {
            captureThread.setSurfaceView(surfaceView);
        }
        if (this.textureView != null) {
            captureThread.setTextureView(textureView);
        }
        if (this.mapView != null) {
            captureThread.setMapView(mapView, Config.WIDTH, Config.HEIGHT);
        }
    }

    public void isScreenShot(boolean isScreenShot) {
        if (captureThread != null) {
            captureThread.isScreenShot(isScreenShot);
        }
    }

    /**
     * isFinsh true 表示停止投屏并且关闭Activity
     * isFinsh false 表示单纯的停止投屏 不关闭Activity
     *
     * @param isFinsh 标记是否关闭Activity
     */
    public void stop(boolean isFinsh) {
        // Both branches send stop and halt capture at once, then end the encoder and close the
        // socket at 250 ms, run realStop at 1000 ms and, for an Activity context with isFinsh
        // true, finish it at 3000 ms. Exceptions thrown here are only logged; ones thrown in the
        // delayed steps are not caught by this block.
        try {
            LogUtil.getInstance().d(TAG, "----stop:" + isRequestAccept());
            // 是否已经建立了投屏连接,如果建立了先断开连接
            if (isRequestAccept()) {
                Log.d(TAG, "----stop1");
                if (packageSender != null) {
                    packageSender.sendStop();
                }
                if (captureThread != null) {
                    captureThread.stopGrab();
                }
                //为了防止异步,将结束视屏编码线程放到handler中
                handler.postDelayed(() -> {
                    if (encodeThread != null) {
                        encodeThread.endTask();
                    }
                    if (packageSender != null) {
                        packageSender.closeSocket();
                    }
                }, 250);
                // realStop runs after the 250 ms step, so the socket is already closed when the
                // sender is stopped and nulled.
                handler.postDelayed(this::realStop, 1000);
                handler.postDelayed(() -> {
                    if (context instanceof  Activity){
                        if (isFinsh) {
                            // Clearing the singleton before finishing drops every field, so a
                            // later getInstance starts unconfigured and needs init again.
                            manager = null;
                            ((Activity) context).finish();
                        }
                    }
                }, 3000);
            }else {
                if (packageSender != null) {
                    packageSender.sendStop();
                }
                if (captureThread != null) {
                    captureThread.stopGrab();
                }
                //为了防止异步,将结束视屏编码线程放到handler中
                handler.postDelayed(() -> {
                    if (encodeThread != null) {
                        encodeThread.endTask();
                    }
                    if (packageSender != null) {
                        packageSender.closeSocket();
                    }
                }, 250);
                handler.postDelayed(this::realStop, 1000);
                handler.postDelayed(() -> {
                    if (context instanceof  Activity){
                        if (isFinsh) {
                            manager = null;
                            ((Activity) context).finish();
                        }
                    }

                }, 3000);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.getInstance().d(TAG,"----------- stop Exception=="+e.getMessage());
        }

    }

    /**
     * Stops each part and nulls its field, so isRequestAccept returns false and the next config
     * builds a new file, sender and capture thread. checkUtil.onStop cancels any resends or
     * timeout still pending.
     */
    public void realStop() {
        if (exitTipDialog != null) {
            exitTipDialog.dismiss();
            exitTipDialog=null;
        }
        if (packageSender != null) {
            packageSender.stop();
            packageSender=null;
        }
        if (encodeThread != null) {
            encodeThread.stop();
            encodeThread=null;
        }
        if (captureThread != null) {
            captureThread.stopGrab();
            captureThread=null;
        }
        if (save264File != null){
            save264File.stop();
            save264File=null;
        }
        if (checkUtil != null) {
            checkUtil.onStop();
            checkUtil=null;
        }
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * 发送导航数据
     *
     * @param data
     */
    public void sendNavigationData(NavigationData data) {
        // Navigation data is dropped silently while no sender exists and until a start has been
        // accepted.
        if (packageSender != null && isRequestAccept()) {
            packageSender.sendNavigation(data);
        }
    }


    //------------------------投屏请求监听-----------------------------------

    @Override
    public void onMirrorAccept(boolean isReStart) {
        onStartSuccess(isReStart);
    }

    @Override
    public void onMirrorRefuse() {
        // A refusal is reported to the Callback as channel busy, code 1003.
        mirrorCallback.onStartFailure(StartFailure.FailureCode.START_FAILURE_CODE_CHANNEL_BUSY,
                StartFailure.FailureDesc.START_FAILURE_DESC_CHANNEL_BUSY);
    }

    @Override
    public void onMirrorInterrupt() {
        mirrorCallback.onMirrorInterrupt();
    }

    @Override
    public void onMirrorVideoParam() {
        try {
            // Only the first video-parameter answer creates and starts an encoder; later ones are
            // ignored until realStop nulls it.
            if (encodeThread != null) {
                return;
            }
            if (encodeThread == null) {
                encodeThread = new EncodeThread(save264File.getFile().getAbsolutePath(), Config.WIDTH, Config.HEIGHT);
            }
            // Frames are captured at the size the head unit answered, the size the encoder uses.
            setCaptureViews();
            SystemUtils.isHarmonyOs();
            // The configured rate is multiplied by 30, so a BIT_RATE of 40000 would give 1200000.
            int bit_rate = Config.BIT_RATE * 30;
            encodeThread.startTask(save264File.getFile().getAbsolutePath(), Config.WIDTH, Config.HEIGHT, bit_rate, Config.FRAME_RATE);
            encodeThread.setEncodeCallback(this);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void seForceCapture(boolean forceCapture) {
    }

    public void setForceCapture(boolean isForceCapture){
    }

    public void setMapIsChange(boolean mapIsChange){
    }

    @Override
    public void onMirrorHeartBeat(int mirrorHeartTime) {
        mirrorCallback.onMirrorHeartTime(mirrorHeartTime);
    }

    @Override
    public void onMirrorData(byte[] data) {
    }

    @Override
    public void captureSuccess(byte[] yuv_nv21) {
        // A null frame is forwarded as an empty video packet instead of being encoded.
        if(yuv_nv21 == null){
            packageSender.sendVideoData(new byte[0]);
        } else {
            // Frames that arrive before the video-parameter answer creates the encoder are
            // dropped.
            if (encodeThread != null) {
                encodeThread.addTask(yuv_nv21);
            }
        }

    }

    @Override
    public void encodeFinish(byte[] data) {
        // After realStop the sender is null, so frames the encoder finishes late are discarded.
        if (data != null && packageSender!=null) {
            packageSender.sendVideoData(data);
        }
    }

    //------------------------------------------------------------------------

    public void sendRequest(boolean isReStart) {
        // ConnectCheck calls this at each 3 s resend; it does nothing until config creates the
        // sender.
        if (packageSender != null) {
            packageSender.sendStart(isReStart);
        }
    }

    /**
     * Called for each accept the sender reports: it tells the Callback, dismisses ConnectCheck's
     * loading dialog and starts the capture thread.
     */
    public void onStartSuccess(boolean isReStart) {
        if (mirrorCallback != null) {
            mirrorCallback.onStartSuccess(isReStart);
        }
        if (checkUtil != null) {
            checkUtil.onAccept();
        }
        if (captureThread != null) {
            captureThread.start();
        }
    }

    /**
     * The accepted state lives in PackageSender, so this is false before config and after
     * realStop.
     */
    public boolean isRequestAccept() {
        if (packageSender == null) {
            return false;
        }
        return packageSender.isRequestAccept();
    }

    /**
     * ConnectCheck's Wi-Fi and timeout failures both arrive here; with no Callback set they are
     * dropped.
     */
    public void onStartFailure(int failureCode, String desc) {
        if (mirrorCallback != null) {
            mirrorCallback.onStartFailure(failureCode, desc);
        }
    }
}
