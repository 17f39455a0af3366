package com.jaldabex.xuetianxia;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.jaldabex.xuetianxia.gen.DaoMaster;
import com.jaldabex.xuetianxia.gen.DaoSession;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's Application: holds the app-wide context, the private-chat database, the chat socket
 * and the video cache proxy. The SDKs that need the user's privacy consent are started by
 * SplashActivity once it is given.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    private static Context mContext;
    public static int screenWidth;
    public static int screenHeight;

    private static final String DB_NAME = "xuetianxia-db";

    private DaoSession daoSession;
    private HttpProxyCacheServer proxy;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getmContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build());
        initGreenDao();
    }

    /** The private-chat database (tables of beans.PriMsgBean and beans.SingleChatHistory). */
    private void initGreenDao() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Videos are played through the cache proxy, one for the whole app. */
    public static HttpProxyCacheServer getProxy(Context context) {
        MainApplication app = (MainApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
