/*
 * Shows a marker on an AMap whose icon comes from a drawable name, from a remote or local URI
 * loaded with Fresco, or from a bundled default. Every setter stores its value and also applies it
 * to the marker when one exists, so addOverlay can build the marker from the stored state in one
 * pass. Remote icons load asynchronously: setIcon starts a fetch and sets loadingImage, and the
 * controller listener turns the result into iconBitmapDescriptor and clears the flag. addTopMap
 * waits on that flag in a background thread before it applies the icon again. The active flag
 * decides whether the info window is enabled and shown.
 */
package com.galrenex.map.view.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galrenex.map.R;
import com.galrenex.map.view.OverlayView;

public class GDMarker extends QMarker implements OverlayView<AMap> {

    private String TAG = GDMarker.class.getSimpleName();
    private String title;

    //显示窗口yOffset属性
    private int infoWindowYOffset = 0;
    //显示窗口MinHeight属性
    private int infoWindowMinHeight = 100;
    //显示窗口MinWidth属性
    private int infoWindowMinWidth = 200;
    //显示窗口TextSize属性
    private int infoWindowTextSize = 16;

    private LatLng position;

    /**
     * Within this class it is set only from the height of a loaded remote bitmap, so it stays 0
     * for drawable and default icons.
     */
    private int iconHeight = 0;//自定义icon的高度
    /**
     * Null means getIcon falls back to the bundled marker drawable. setIcon and the image listener
     * replace it, and setScale rescales it.
     */
    private BitmapDescriptor iconBitmapDescriptor;
    //放大缩小的比例
    private float scale = 1;
    /**
     * Volatile because the waiting thread in addTopMap reads it while the image listener clears
     * it. setIcon sets it before it starts a remote fetch.
     */
    private volatile boolean loadingImage;

    //透明度
    private float alpha = 1f;
    private float rotate;
    //锚点
    private float anchorX;
    private float anchorY;
    // 是否开启近大远小效果
    private boolean perspective;
    //是否平贴地图
    private boolean flat;
    //设置icon是否允许拖拽
    private boolean draggable;
    //设置Marker是否可以点击
    private boolean isMarkerClickable = true;

    // 激活态
    private boolean active;
    /**
     * Stored by setPropActive and read only through getPropActive; unlike active, it never touches
     * the marker.
     */
    private boolean propActive;

    // Marker 图层层级
    private int zIndex;
    // 网络图片 装载标显式图片 即 iconBitmapDescriptor
    private DraweeHolder<?> imageHolder;
    /**
     * Null until addOverlay and again after remove; every setter checks it before forwarding a
     * value.
     */
    private Marker marker;
    /**
     * The data source of the latest remote icon fetch; the listener reads its result and closes
     * it.
     */
    private DataSource<CloseableReference<CloseableImage>> dataSource;


    public GDMarker(Context context) {
        super(context);
        // Runs before any setIcon call, so imageHolder is ready to take a controller.
        init();
    }

    private void init() {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFadeDuration(0)
                .build();
        // The holder is attached at once rather than with a view. A controller set on it later
        // then starts its request and reports to imageControllerListener.
        imageHolder = DraweeHolder.create(hierarchy, getContext());
        imageHolder.onAttach();
    }

    @Override
    public void addTopMap(AMap aMap) {
        // A marker is added only once here. After remove, the next call builds a new one from the
        // stored fields.
        if (marker == null) {
            Log.i(TAG, "addTopMap null===");
            addOverlay(aMap);
        }
        // A remote icon is still loading. A background thread polls every 200 ms until
        // imageControllerListener clears loadingImage, then applies the icon on the main thread and
        // reopens the info window if active, unless the marker has been removed by then. An
        // interrupt ends the wait early and applies whatever icon is current.
        if (loadingImage) {
            // 等待icon图片加载完成
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (loadingImage) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (marker != null) {
                            marker.setIcon(getIcon());
                            if (active) {
                                marker.showInfoWindow();
                            }
                        }
                    });

                }
            }).start();
        }
    }

    /**
     * Set by addOverlay to the map the current marker was added to.
     */
    private AMap mAMap;

    /**
     * Does not check for an existing marker, so a direct call adds a second one; addTopMap guards
     * against this. Position should be set first, because the options take it as it is.
     */
    public void addOverlay(AMap aMap) {
        //添加marker
        mAMap = aMap;
        MarkerOptions markerOptions = new MarkerOptions().alpha(getAlpha())
                .setFlat(getFlat())
                .perspective(getPerspective())
                .rotateAngle(getRotate())
                .draggable(getDraggable())
                .position(getPosition())
                .zIndex(getZIndex())
                .title(title)
                .icon(getIcon())
                .anchor(getAnchorX(), getAnchorY());
        marker = mAMap.addMarker(markerOptions);
        // Clickable and info-window state come from the fields, and an active marker opens its
        // window at once.
        marker.setClickable(isMarkerClickable());
        marker.setInfoWindowEnable(getActive());
        if (active) {
            Log.i(TAG, "addOverlay==showInfoWindow");
            marker.showInfoWindow();
        }
    }

    @Override
    public void remove() {
        if (marker != null) {
            // The info window is closed before the marker goes, and only when active, since only
            // then does this class show it.
            if (active) {
                marker.hideInfoWindow();
            }
            marker.remove();
            marker = null;
        }
    }

    @Override
    public Object getOverlayView() {
        return marker;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    /**
     * Only stored; it is read back through getInfoWindowTextSize.
     */
    public void setInfoWindowTextSize(int infoWindowTextSize) {
        this.infoWindowTextSize = infoWindowTextSize;
    }

    @Override
    public void setPosition(double latitude, double longitude) {
        this.position = new LatLng(latitude, longitude);
        if (marker != null) {
            // With active set, the info window is shown again before the marker moves.
            if (active) {
                marker.showInfoWindow();
            }
            marker.setPosition(this.position);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setIcon(String icon) {
        Log.i(TAG, "setIcon===" + icon);
        // Three cases chosen by prefix. Null clears to the default icon. An http, https, file or
        // asset URI is fetched through Fresco. Anything else, say "ic_pin", is taken as a drawable
        // name in this app's package.
        if (icon == null) {
            // default icon
            iconBitmapDescriptor = null;
        } else if ((icon.startsWith("http://")) || (icon.startsWith("https://")) || (icon.startsWith("file://")) || (icon.startsWith("asset://"))) {
            // image loaded through Fresco
            loadingImage = true;
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(icon))
                    .build();
            // The decoded bitmap is read from this data source in onFinalImageSet; the controller
            // below drives the fetch and fires that listener. An earlier icon's fetch is closed.
            if (dataSource != null) {
                dataSource.close();
            }
            dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
            // Passing the holder's previous controller lets Fresco reuse it, and setting the new
            // one on the attached holder starts the request.
            AbstractDraweeController draweeController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest))
                    .setControllerListener(imageControllerListener)
                    .setOldController(imageHolder.getController())
                    .build();

            imageHolder.setController(draweeController);
        } else {
            // drawable resource
            iconBitmapDescriptor = getBitmapDescriptorByName(icon);
        }

        // For a remote icon the descriptor has not been replaced yet, so the marker shows the
        // previous or default icon until the listener sets the loaded one.
        if (marker != null) {
            marker.setIcon(getIcon());
        }
    }

    private final ControllerListener<ImageInfo> imageControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
            CloseableReference<CloseableImage> ref = null;
            try {
                ref = dataSource.getResult();
                if (ref != null) {
                    CloseableImage image = ref.get();
                    // Only static bitmaps are used; any other image type leaves the icon
                    // unchanged.
                    if (image != null && image instanceof CloseableStaticBitmap) {
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();

                        if (bitmap != null) {
                            // A mutable ARGB_8888 copy is kept because the pipeline's bitmap
                            // belongs to ref, which the finally block closes.
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                            // iconHeight follows the loaded bitmap; for example, a 48x96 image
                            // gives 96.
                            setIconHeight(iconBitmapDescriptor.getBitmap().getHeight());
                            if (marker != null) {
                                marker.setIcon(getIcon());
                            }
                        }
                    }
                }
            } finally {
                // Runs on success and on any exception, so the fetch and the image reference are
                // released and a waiting thread is freed.
                dataSource.close();
                if (ref != null) {
                    CloseableReference.closeSafely(ref);
                }
                loadingImage = false;
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // The icon could not be loaded: the marker keeps its icon, and a waiting thread ends.
            dataSource.close();
            loadingImage = false;
        }
    };

    /**
     * 获取BitmapDescriptor对象
     *
     * @param drawableName
     * @return
     */
    private BitmapDescriptor getBitmapDescriptorByName(String drawableName) {
        Log.i(TAG, "getBitmapDescriptorByName===" + getDrawableResourceByName(drawableName));
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getDrawableResourceByName(drawableName)));
    }

    /**
     * 获取drawable下的资源id
     * 使用方法：getDrawableResourceByName("ic_launcher");
     *
     * @param name 文件名称
     * @return resId
     */
    private int getDrawableResourceByName(String name) {
        // getIdentifier returns 0 when no drawable of that name exists in the package.
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    public Boolean getPerspective() {
        return this.perspective;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
        if (marker != null) {
            marker.setPerspective(perspective);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (marker != null) {
            marker.setAlpha(alpha);
        }
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    public Float getRotate() {
        return this.rotate;
    }

    @Override
    public void setRotate(float rotate) {
        this.rotate = rotate;
        if (marker != null) {
            marker.setRotateAngle(rotate);
        }
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        if (marker != null) {
            marker.setFlat(flat);
        }
    }

    public Boolean getFlat() {
        return this.flat;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    public Boolean getDraggable() {
        return this.draggable;
    }

    /**
     * 激活态
     */
    @Override
    public void setActive(boolean active) {
        // Without a marker the flag is only stored, and addOverlay applies it when the marker is
        // built.
        this.active = active;
        if (marker != null) {
            marker.setInfoWindowEnable(active);
            if (active) {
                Log.d(TAG, " setActive showInfoWindow==");
                marker.showInfoWindow();
            } else {
                Log.d(TAG, " setActive hideInfoWindow==");
                marker.hideInfoWindow();
            }
        }
    }

    public boolean getActive() {
        return active;
    }

    /**
     * 设置控制弹窗的显示
     */
    @Override
    public void setPropActive(boolean active) {
        // Stored only; the info window follows active, not this flag.
        propActive = active;
    }

    public boolean getPropActive() {
        return this.propActive;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    /**
     * Rescales the current descriptor's bitmap, so calls compound: two calls with 2 give four
     * times the size. The marker is not updated here; the new bitmap shows once something calls
     * marker.setIcon(getIcon()) or builds the marker. With no icon set nothing is scaled, and the
     * scale is not applied to icons set later.
     */
    public void setScale(float scale) {
        //放大缩小比例
        this.scale = scale;
        if (iconBitmapDescriptor != null) {
            iconBitmapDescriptor = BitmapDescriptorFactory.
                    fromBitmap(scaleBitmap(iconBitmapDescriptor.getBitmap(), scale));
        }
    }

    /*缩放Bitmap*/
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap can return the same bitmap when nothing changes, as with ratio 1, and then
        // it must not be recycled. Otherwise the source is recycled, so callers must not use
        // origin afterwards.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * 设置弹窗Y轴偏移
     *
     * @param yOffset
     */
    @Override
    public void setInfoWindowYOffset(float yOffset) {
        // The cast drops the fraction, so 12.7 becomes 12; the value is only stored.
        infoWindowYOffset = (int) yOffset;
    }

    /**
     * 设置弹窗高度
     *
     * @param minHeight
     */
    public void setInfoWindowMinHeight(int minHeight) {
        infoWindowMinHeight = minHeight;
    }

    /**
     * 设置弹窗宽度
     *
     * @param minWidth
     */
    public void setInfoWindowMinWidth(int minWidth) {
        infoWindowMinWidth = minWidth;
    }

    public int getInfoWindowTextSize() {
        return infoWindowTextSize;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    @Override
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        if (marker != null) {
            marker.setAnchor(anchorX, anchorY);
        }
    }

    public boolean isMarkerClickable() {
        return isMarkerClickable;
    }

    @Override
    public void setMarkerClickable(boolean markerClickable) {
        this.isMarkerClickable = markerClickable;
        if (marker != null) {
            marker.setClickable(markerClickable);
        }
    }

    public BitmapDescriptor getIcon() {
        // With no loaded or named icon, each call makes a new descriptor for the bundled marker
        // drawable.
        if (iconBitmapDescriptor != null) {
            return iconBitmapDescriptor;
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.marker);
        }
    }
}
