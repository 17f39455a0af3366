/*
 * isInit marks a built page, isStart marks that onFragmentStartLazy fired without a matching stop,
 * and layout marks a deferred page. onCreateView or the first visible hint builds the page. The
 * hint, onStart and onStop keep start and stop paired. onDestroyView clears all three, so a
 * recreated view is lazy again.
 */
package com.jaldabex.xuetianxia.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;

import java.util.ArrayList;

/**
 * 懒加载Fragment: in a ViewPager a page builds its view (onCreateViewLazy) only when it first
 * becomes visible; until then an empty frame stands in. The argument "intent_boolean_lazyLoad"
 * false builds it at once. The *Lazy hooks follow the page: onResumeLazy/onPauseLazy with the
 * fragment once built, onFragmentStartLazy/onFragmentStopLazy as it is shown and hidden.
 */
public class LazyFragment extends Fragment {

    private static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    protected static final int TASK_COMPLETED = 1;
    protected static final int TASK_FAILED = -1;

    protected Context context;
    protected LayoutInflater inflater;
    /** Assigned by the subclass before a TASK_* message is handled. */
    protected NoDataTipsWidget noDataTipsView;

    private ViewGroup container;
    private View contentView;
    /** The stand-in frame while the page is not built yet; null when it was built at once. */
    private FrameLayout layout;
    private Bundle savedInstanceState;
    /**
     * Lazy by default; only an argument set to false turns it off.
     */
    private boolean isLazyLoad = true;
    private boolean isInit;
    private boolean isStart;

    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TASK_FAILED:
                    noDataTipsView.doTipsView(msg, new ArrayList<>());
                    break;
                case TASK_COMPLETED:
                    noDataTipsView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps the current value.
            isLazyLoad = args.getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);
        }
        // Builds at once when laziness is off or the hint is already true. The subclass's
        // onCreateViewLazy must call setContentView here, or contentView stays null and null is
        // returned as the view.
        if (!isLazyLoad || getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            // The frame is returned now and stays the fragment's root; setContentView later
            // replaces its only child.
            layout = new FrameLayout(inflater.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView = layout;
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before onCreateView or after onDestroyView; with no view, onCreateView
        // reads getUserVisibleHint instead.
        if (contentView == null) {
            return;
        }
        // First showing of a deferred page: build it into the frame. onResume may already have
        // passed while isInit was false, so onResumeLazy is fired here to keep resume and pause
        // paired.
        if (isVisibleToUser && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            onResumeLazy();
        }
        // Fires only on a change: hint true on a built page with isStart false calls
        // onFragmentStartLazy and sets isStart true, and a second true does nothing.
        if (isInit && isVisibleToUser != isStart) {
            isStart = isVisibleToUser;
            if (isVisibleToUser) {
                onFragmentStartLazy();
            } else {
                onFragmentStopLazy();
            }
        }
    }

    public void setContentView(int layoutResID) {
        // Without a frame, the view becomes the root only when called from onCreateViewLazy inside
        // onCreateView, since contentView is returned right after.
        View view = inflater.inflate(layoutResID, layout != null ? layout : container, false);
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(view);
        } else {
            contentView = view;
        }
    }

    public <T extends View> T findViewById(int id) {
        // Searches the current root, so a deferred page before setContentView finds nothing, and
        // after onDestroyView this returns null.
        return contentView == null ? null : contentView.<T>findViewById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the visible page starts here; hidden pages start later through
        // setUserVisibleHint(true).
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isStart blocks a second stop, and the hint check leaves hidden pages alone, since the
        // hint already stopped them.
        if (isInit && isStart && getUserVisibleHint()) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An unvisited page gets neither onResumeLazy nor onPauseLazy, because isInit is still
        // false.
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        // Reset after the hook, so a view rebuilt later starts lazy again and reuses neither the
        // old frame nor the old content.
        isInit = false;
        isStart = false;
        contentView = null;
        layout = null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public String getPreferencesToken() {
        return Session.getString("token");
    }

    /**
     * A null or empty list shows the no-data tips; any item hides them.
     */
    protected void sendHandlerYesOrNo(ArrayList resultscan) {
        if (resultscan == null || resultscan.isEmpty()) {
            handler.sendEmptyMessage(TASK_FAILED);
        } else {
            handler.sendEmptyMessage(TASK_COMPLETED);
        }
    }

    private Dialog progressDialog;

    /**
     * Built once from the first call's context and text; a null str skips show.
     */
    public void showProgressDialog(Context context, String str) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        if (str != null)
            progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
