/*
 * Exposes one-tap phone-number login to JavaScript as QuecOneKeyLogin by wrapping the SDK's
 * AuthnHelper. initialize builds the helper and a theme builder once, with the custom layout,
 * offsets, colours and window mode. Each getLoginToken call then adds its own texts, language and
 * protocol links to that same builder, builds it and opens the auth page. Results reach JavaScript
 * in two ways: a oneKeyLoginDialog event when the page opens, and the promise, settled from the
 * token listener. dismiss and getLoginToken both dereference state that only initialize sets.
 */
package com.renvolia.login;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.LoginClickListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.renvolia.R;
import com.renvolia.utils.Constant;
import com.renvolia.utils.Log;
import com.renvolia.utils.ScreenUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

public class RNQuecAppBusinessLoginRegisterPswModule extends ReactContextBaseJavaModule {

    /**
     * 授权页面构造类
     */
    private AuthnHelper mAuthnHelper;
    /**
     * 授权页面主题样式
     */
    AuthThemeConfig.Builder mThemeConfigBuilder;

    /**
     * Request code passed to loginAuth; the token listener receives it but does not inspect it.
     */
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
    private final ReactApplicationContext reactContext;

    public RNQuecAppBusinessLoginRegisterPswModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "QuecOneKeyLogin";
    }

    /**
     * RN模块初始化时调用此方法进行 SDK 初始化，完成必要的配置。
     * - 创建 AuthnHelper 实例。
     * - 设置授权页面的布局和 UI。
     * - 配置授权页面的样式和设置。
     */
    @Override
    public void initialize() {
        super.initialize();
        // mAuthnHelper and mThemeConfigBuilder are set only here, so dismiss and getLoginToken
        // throw NullPointerException if called before this runs.
        init();
    }


    private void init() {
        Log.i("one key login init");

        /* 创建授权页面构造类 */
        mAuthnHelper = AuthnHelper.getInstance(reactContext);

        /* 以下步骤为设置自定义控件 */
        // 【1】创建根布局对象
        RelativeLayout relativeLayout = new RelativeLayout(reactContext);
        // 【1.1】为根布局设置参数， 参数为布局控件的宽、高
        RelativeLayout.LayoutParams relP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relP);
        // 【2】加载布局文件
        LayoutInflater inflater = (LayoutInflater) reactContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the RelativeLayout only for layout params and not attached (false); the
        // builder takes the view itself through setAuthContentView.
        View view = inflater.inflate(R.layout.myphone_layout, relativeLayout, false);
        // 【2.2】返回按钮
        ImageView iv_out_login = view.findViewById(R.id.iv_out_login);
        // The back icon in the custom layout closes the auth page the same way dismiss does.
        iv_out_login.setOnClickListener(v -> {
            // 【退出授权页面】
            mAuthnHelper.quitAuthActivity();
        });

        // The builder stays unbuilt until getLoginToken calls build, so any setting here can still
        // be replaced per call, as the empty button text is.
        final AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder()

                // 【3】为授权页面对象设置相关参数
                // 【3.1】设置状态栏背景颜色
                .setStatusBar(Color.parseColor("#333333"), false)
                // 【3.2】加载自定义view
                .setAuthContentView(view)

                // 【4】设置授权页号码栏相关属性
                // 【4.1】设置授权页上号码字体大小
                .setNumberSize(26, true)
                // 【4.2】设置授权页上号码字体颜色
                .setNumberColor(Color.parseColor("#333333"))
                // 【4.3】设置授权页上号码栏的偏移量
                .setNumFieldOffsetY(195)

                // 【5】设置授权页登录按钮相关属性
                // 【5.1】设置授权页上登录按钮的偏移量
                .setLogBtnOffsetY(304)
                // 【5.2】设置登录按钮宽高，宽与屏幕同宽
                .setLogBtn(ScreenUtils.getScreenWidth(reactContext), 44)
                // 设置登录按钮左右边距
                .setLogBtnMargin(30, 30)
                // 【5.3】设置登录按钮背景图标
                .setLogBtnImgPath("bg_onekeylogin_button")
                // 【5.5】自定义协议勾选框的图标
                .setCheckBoxImgPath("bg_onekeylogin_checkbox", "bg_onekeylogin_checkbox_un", 15, 15)
                // 【5.6】设置登录按钮字体
                .setLogBtnText("", Color.WHITE, 16, false)

                //【6】设置授权页隐私栏相关属性：文字大小、文字颜色和协议文字颜色
                .setPrivacyText(13, Color.parseColor("#999999"), Color.parseColor("#2489ff"), false, false)
                // 【6.1】设置协议颜色
                .setClauseColor(Color.parseColor("#999999"), Color.parseColor("#2489ff"))
                // 授权页隐私栏左右边距
                .setPrivacyMargin(30, 30)
                // 设置授权页隐私栏的偏移量
                .setPrivacyOffsetY(373)
                // 设置授权页协议选框默认状态，false为不勾选
                .setPrivacyState(false)

                // 【8】设置底部栏
                .setWindowBottom(0)

                // 【9】设置登录按钮点击事件监听
                .setLogBtnClickListener(new LoginClickListener() {

                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObj) {
                        System.out.println("onLoginClickStart");
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObj) {
                        System.out.println("onLoginClickComplete");
                    }
                })
                .setWindowBottom(1);

        // Both sizes go through ScreenUtils.px2dp; 40 is subtracted from the height after that
        // conversion.
        int width = ScreenUtils.px2dp(reactContext, ScreenUtils.getScreenWidth(reactContext));
        int height = ScreenUtils.px2dp(reactContext, ScreenUtils.getScreenHeight(reactContext)) - 40;

        // 【10】设置授权页面为窗口模式，并设置进出动画和主题
        mThemeConfigBuilder = builder
                .setAuthPageWindowMode(width, height)
                .setAuthPageActIn("onekey_in", "onekey_out")
                .setAuthPageActOut("onekey_in", "onekey_out")
                .setThemeId(R.style.loginDialog);
    }


    @ReactMethod
    protected void getSimCardNumber(Promise promise) {

        // Only the SIM state is read: the string "1" resolves for every state except unknown and
        // absent, so a locked or PIN-requested card also resolves.
        TelephonyManager mTelephonyMgr;
        int simCardState;
        mTelephonyMgr = (TelephonyManager) reactContext.getSystemService(Context.TELEPHONY_SERVICE);
        simCardState = mTelephonyMgr.getSimState();
        switch (simCardState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
                promise.reject("-1", "Sim is null");
                break;
            default:
                promise.resolve("1");
        }
    }

    @ReactMethod
    protected void dismiss() {
        // Throws NullPointerException if initialize has not run, since mAuthnHelper is set only in
        // init.
        mAuthnHelper.quitAuthActivity();
    }

    @ReactMethod
    protected void getLoginToken(ReadableMap params, Promise promise) {
        String appId = params.getString("appId");
        String appKey = params.getString("appKey");
        Log.d(String.format("appId: %s", appId));
        // 自定义隐私栏
        // The titles and the protocol detail are optional and then empty.
        String userProtocol = null, userProtocolTitle = "", privacyProtocol = null, privacyProtocolTitle = "", languageCode = null;
        if (params.hasKey("userProtocol")) {
            userProtocol = params.getString("userProtocol");
            Log.d("userProtocol-:" + userProtocol);
        }
        if (params.hasKey("privacyProtocol")) {
            privacyProtocol = params.getString("privacyProtocol");
            Log.d("privacyProtocol-:" + privacyProtocol);
        }
        if (params.hasKey("userProtocolTitle")) {
            userProtocolTitle = params.getString("userProtocolTitle");
            Log.d("userProtocolTitle-:" + userProtocolTitle);
        }
        if (params.hasKey("privacyProtocolTitle")) {
            privacyProtocolTitle = params.getString("privacyProtocolTitle");
            Log.d("privacyProtocolTitle-:" + privacyProtocolTitle);
        }
        String oneKeyLoginTitle = null;
        if (params.hasKey("oneKeyLoginTitle")) {
            oneKeyLoginTitle = params.getString("oneKeyLoginTitle");
            Log.d("oneKeyLoginTitle-:" + oneKeyLoginTitle);
        }
        String protocolDetail = "";
        if (params.hasKey("protocolDetail")) {
            protocolDetail = params.getString("protocolDetail");
            Log.d("protocolDetail-:" + protocolDetail);
        }
        String loginAgreeTip = null;
        if (params.hasKey("loginAgreeTip")) {
            loginAgreeTip = params.getString("loginAgreeTip");
            Log.d("loginAgreeTip-:" + loginAgreeTip);
        }
        if (params.hasKey("languageCode")) {
            languageCode = params.getString("languageCode");
            Log.d("languageCode-:" + languageCode);
        }
        /* 3.create event listener */
        TokenListener listener = (SDKRequestCode, jObj) -> {

            if (jObj == null) {
                promise.reject("-1", "jObj is null");
                return;
            }
            String resultString = jObj.toString();
            Log.i("get token result: " + resultString);

            try {
                // getInt throws when resultCode is missing or not numeric, and the catch turns
                // that into a rejection with code "-2".
                int resultCode = jObj.getInt("resultCode");
                switch (resultCode) {
                    // The promise stays pending here and JavaScript receives no result from this
                    // call.
                    case Constant.CLOSE_DIALOG:  // 不回调结果
                        return;
                    case Constant.MOBILE_SUCCESS:  // 成功，返回 token
                        String token = jObj.getString("token");
                        promise.resolve(token);
                        break;
                    default:
                        // Any other code rejects with that code as the error code and the whole
                        // JSON as the message.
                        promise.reject(String.valueOf(resultCode), resultString);
                        break;
                }
            } catch (Exception e) {
                Log.e(e);
                promise.reject("-2", e.toString());
            }
        };

        // 注册授权页面拉起事件监听
        mAuthnHelper.setPageInListener((resultCode, jsonObject) -> {
            Log.i("onLoginPageInComplete resultCode: " + resultCode + " ,JSONObject: " + jsonObject);
            // Only this code gets an extra log line; the dialog event below is emitted for every
            // result code, so JavaScript sees isShow true on other codes too.
            if (resultCode.equals("200087")) {
                Log.i("授权页面成功调起");
            }
            WritableMap param = Arguments.createMap();
            param.putBoolean("isShow", true);
            // This module never emits oneKeyLoginDialog with isShow false.
            reactContext.getJSModule(
                    DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("oneKeyLoginDialog", param);
        });

        // 设置语言，zh 为 0，其余为 2
        mThemeConfigBuilder.setAppLanguageType("zh".equals(languageCode) ? 0 : 2);

        // 设置应用协议条款名称、应用URL链接
        // 注意： protocolAName 和 UrlA 要一一对应
        mThemeConfigBuilder.setPrivacyAlignment(protocolDetail.replaceAll("《|》", "")+"$$运营商条款$$",
                userProtocolTitle.replaceAll("《|》", ""), userProtocol, privacyProtocolTitle.replaceAll("《|》", ""), privacyProtocol, "", "", "", "");

        // 设置登录按钮文案
        mThemeConfigBuilder.setLogBtnText(oneKeyLoginTitle);
        // 设置登录同意文案前缀
        mThemeConfigBuilder.setCheckTipText(loginAgreeTip);
        // 设置授权页主题样式配置并拉起授权页
        mAuthnHelper.setAuthThemeConfig(mThemeConfigBuilder.build());
        // Opens the auth page and returns at once; the promise is settled later by listener, not
        // by this method.
        mAuthnHelper.loginAuth(appId, appKey, listener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);

    }

}
