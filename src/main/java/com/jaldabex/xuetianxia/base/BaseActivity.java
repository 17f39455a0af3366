package com.jaldabex.xuetianxia.base;

import android.content.Intent;

import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity的基类: BaseFragmentActivity (the title bar, the token, the loading dialog and the
 * no-data tips). While the screen is in front, a forced logout (the "offline" event) opens the
 * login screen with its notice.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    private final OfflineSubscriber offlineSubscriber = new OfflineSubscriber(this);

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(offlineSubscriber);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(offlineSubscriber);
        super.onPause();
    }

    /** The account was logged out by force (the token was refused, or it logged in elsewhere). */
    protected void onOffline() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("offline", true);
        startActivity(intent);
    }

    /** Hears the "offline" event for the screen in front. */
    public static class OfflineSubscriber {
        private final BaseActivity activity;

        OfflineSubscriber(BaseActivity activity) {
            this.activity = activity;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(TTEvent event) {
            if ("offline".equals(event.getMessage())) {
                activity.onOffline();
            }
        }
    }
}
