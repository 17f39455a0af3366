package com.jaldabex.xuetianxia.weex.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.T;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

/**
 * Hosts one Weex page: the subclass renders it with wXSDKInstance in loadPages, and the rendered
 * view fills the screen; a page that fails to render is logged and told to the user. The
 * activity's lifecycle is handed on to the instance.
 */
public abstract class WeexBaseActiivity extends Activity implements IWXRenderListener {

    protected WXSDKInstance wXSDKInstance;
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex);
        container = (ViewGroup) findViewById(R.id.fl_weex);
        wXSDKInstance = new WXSDKInstance(this);
        wXSDKInstance.registerRenderListener(this);
        wXSDKInstance.onActivityCreate();
        loadPages();
    }

    protected abstract void loadPages();

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        AppLog.e("weex", errCode + ": " + msg);
        T.s("页面加载失败");
    }

    @Override
    protected void onResume() {
        super.onResume();
        wXSDKInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wXSDKInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wXSDKInstance.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wXSDKInstance.onActivityDestroy();
    }
}
