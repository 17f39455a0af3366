/*
 * Renders one of two Weex pages, chosen by the "type" Intent extra. The script URL is built from
 * Config.URL_WEEX and handed to the inherited wXSDKInstance for asynchronous append rendering.
 */
package com.jaldabex.xuetianxia.weex.v;

import com.taobao.weex.common.WXRenderStrategy;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.util.AppLog;

public class IntegralWeexActivity  extends WeexBaseActiivity{
    @Override
    protected void loadPages() {

        int type = getIntent().getIntExtra("type",-1) ;
        AppLog.i("===type = "+type);
        StringBuffer sb = new StringBuffer();
        // Type 1 picks the mall home script and type 2 the score page. A missing extra (-1) or any
        // other value leaves the URL empty, and rendering is still requested.
        switch (type){
            case 1:
                sb.append(Config.URL_WEEX + "/weex/dist/weex/view/Malls/home/index.js");
                AppLog.i("type = 1 积分商城 --> "+sb.toString());
                break;
            case 2:
                sb.append(Config.URL_WEEX + "/weex/dist/weex/view/User/Score/index/index.js");
                AppLog.i("type = 2 签到 -->"+sb.toString());
                break;
            default:
                break;

        }
        AppLog.i("weex URL = "+sb.toString());



        wXSDKInstance.renderByUrl("WXSample", sb.toString(), null, null, WXRenderStrategy.APPEND_ASYNC);
    }
}
