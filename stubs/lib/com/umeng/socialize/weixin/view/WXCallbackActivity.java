// Stand-in for Umeng's WXCallbackActivity: the base of the WeChat callback screen; Umeng itself handles nothing here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
