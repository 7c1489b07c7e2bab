/*
 * Base application holding process-wide state: the singleton instance, the login token and login
 * info stored encrypted in preferences, cached user info, and the OkGo HTTP client. onCreate runs
 * setup in a fixed order: image picker, beta hosts, signature code, stored login, then the HTTP
 * client. The signature code must come before the stored login because it is the DES key for
 * reading and writing it. The login must be loaded before the client because the token becomes a
 * common request header. Subclasses supply command handling, forced logout, version name and debug
 * mode.
 */
package com.nortevel.zzq.app;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.nortevel.zzq.activity.BaseActivity;
import com.nortevel.zzq.bean.LoginInfo;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.image.GlideImageLoader;
import com.nortevel.zzq.util.AppLogger;
import com.nortevel.zzq.util.DesCipher;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.PrefsUtil;

import com.lzy.okgo.utils.OkLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public abstract class CoreApplication extends MultiDexApplication {

    private static String betaHost;
    private static Set<String> betaHosts;
    private static CoreApplication instance;
    /**
     * Created in initHttpClient and registered with OkGo as common params and headers.
     */
    public static HttpParams httpParams;
    public static HttpHeaders httpHeaders;

    private String channel;
    private UserBaseInfoBean userBaseInfo;
    private LoginInfo loginInfo;
    private String loginToken;
    private String signatureCode;
    private boolean loggedIn;

    public static CoreApplication getInstance() {
        return instance;
    }

    private void initBetaHost() {

        // Stored values are used when present; otherwise a built-in default host is used, and the
        // host set defaults to a set holding that host.
        betaHost = PrefsUtil.getString(this, "BETA_HOST");
        betaHosts = PrefsUtil.getStringSet(this, false, "BETA_HOSTS", null);

        if (TextUtils.isEmpty(betaHost)) {
            betaHost = "http://api.service.example/";
        }

        if (betaHosts == null) {
            betaHosts = new HashSet<>();
            betaHosts.add("http://api.service.example/");
        }
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        // Up to 5 images per pick, with an 800x800 rectangular focus area and 1000x1000 output.
        imagePicker.setSelectLimit(5);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void loadLoginInfo() {

        // Both values are decrypted with the signature code as key, so initSignatureCode must have
        // run first; login info is parsed from JSON only when decryption yields text.
        String loginString = DesCipher.decrypt(getInstance().getSignatureCode(), PrefsUtil.getString(this, "loginInfo"));
        if (!TextUtils.isEmpty(loginString)) {
            loginInfo = JsonUtils.parseObject(loginString, LoginInfo.class);
        }

        loginToken = DesCipher.decrypt(getInstance().getSignatureCode(), PrefsUtil.getString(this, "LoginToken"));
        AppLogger.printDebug("loginString loaded " + !TextUtils.isEmpty(loginString));

    }

    private void initHttpClient() {

        httpHeaders = new HttpHeaders();
        // The header holds the token as it was loaded at startup.
        httpHeaders.put("token", getLoginToken());
        httpParams = new HttpParams();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setColorLevel(Level.INFO);


        // Debug mode logs full request and response bodies; otherwise HTTP logging is off.
        if (isDebugMode()) {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            OkLogger.debug(true);
        } else {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
            OkLogger.debug(false);
        }

        //log拦截器
        builder.addInterceptor(loggingInterceptor);

        //设置超时
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        // Cookies are kept only in memory and are lost when the process ends.
        builder.cookieJar(new com.lzy.okgo.cookie.CookieJarImpl(new com.lzy.okgo.cookie.store.MemoryCookieStore()));

        com.lzy.okgo.OkGo okgo = com.lzy.okgo.OkGo.getInstance();
        okgo.init(this);                          //初始化
        okgo.setOkHttpClient(builder.build());
        // Requests are neither cached nor retried automatically.
        okgo.setCacheMode(CacheMode.NO_CACHE);            //全局统一缓存模式
        okgo.setCacheTime(-1);                  //全局统一缓存时间
        okgo.setRetryCount(0);                      //全局统一超时重连次数
        okgo.addCommonHeaders(httpHeaders);                 //全局公共头
        okgo.addCommonParams(httpParams);               //全局公共参数
    }

    private void initSignatureCode() {

        PackageManager manager = this.getPackageManager();
        try {
            // Uses the hash of the first signing certificate as a decimal string, which can carry
            // a minus sign.
            signatureCode = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode() + "";
            // Short codes are padded with 0 until they are longer than 8 characters; for example,
            // -1234 (5 characters) becomes -12340000 (9 characters). If lookup fails, the code
            // stays null.
            if (signatureCode.length() < 8) {
                StringBuilder padded = new StringBuilder(signatureCode);
                do {
                    padded.append("0");
                } while (padded.length() <= 8);

                signatureCode = padded.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBetaHost() {
        return betaHost;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public String getChannel() {
        return channel;
    }

    public String getSignatureCode() {
        return signatureCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public UserBaseInfoBean getUserBaseInfo() {
        return userBaseInfo;
    }

    @Override
    public void onCreate() {

        // Logging is switched on before any other setup runs, so later steps can log.
        if (isDebugMode()) {
            AppLogger.setEnabled(true);
        }
        super.onCreate();

        // Set before the init steps, which call getInstance().
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int smallestScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        int largestScreenWidth = Math.max(dm.widthPixels, dm.heightPixels);

        initImagePicker();

        //初始化Host
        initBetaHost();

        initSignatureCode();

        loadLoginInfo();

        initHttpClient();

    }

    public boolean isLoggedIn() {
        return loggedIn;
    }


    /**
     * Updates memory and stores the info as JSON encrypted with the signature code.
     */
    public void saveLoginInfo(LoginInfo info) {

        loginInfo = info;
        PrefsUtil.putString(this, "loginInfo", DesCipher.encrypt(getInstance().getSignatureCode(), JsonUtils.toJsonString(info)));

    }

    /**
     * Stores the token encrypted with the signature code; this method leaves httpHeaders
     * unchanged.
     */
    public void saveLoginToken(String token) {
        loginToken = token;
        PrefsUtil.putString(this, "LoginToken", DesCipher.encrypt(getInstance().getSignatureCode(), token));
    }

    public void saveUserBaseInfo(UserBaseInfoBean baseInfo) {
        // Kept only in memory, so it is gone after a process restart.
        this.userBaseInfo = baseInfo;
    }

    /**
     * Reached through AppManager.sendCommand; BaseApp ignores the command number.
     */
    public abstract void handleCommand(BaseActivity activity, int command, Map<String, String> extra);

    public abstract String getVersionName();

    public abstract boolean isDebugMode();

    public abstract void handleForcedLogout(final BaseActivity activity, int errorCode, Map<String, String> extra);
}
