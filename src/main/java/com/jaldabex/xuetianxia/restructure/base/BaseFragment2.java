/*
 * Base for fragments that load lazily. initView runs each time the view is created, while initData
 * and initEvent wait until the view exists and the fragment is marked visible, whichever comes
 * last, and then run together. Both flags are cleared after a load, so another load needs both a
 * new view creation and a new visible hint.
 */
package com.jaldabex.xuetianxia.restructure.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.util.Session;

public abstract class BaseFragment2 extends Fragment {

    /**
     * Fragment当前状态是否可见
     */
    private boolean isViewCreated; //Fragment view 已经初始化
    private boolean isUIVisible; // UI是否可见

    /**
     * Inflated once and kept, so a recreated view returns the same root and initView runs on it
     * again.
     */
    private View rootView;//xml根view

    private int fragment_layout;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: in a pager the visible hint can arrive before the view exists. lazyLoad then
        // waits, and onViewCreated triggers the load.
        if (isVisibleToUser) { // 相当于Fragment的onResume()
            isUIVisible = true;
            lazyLoad();
        } else { // 相当于Fragment的onPause()
            isUIVisible = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化根布局
        fragment_layout = initFragmentLayout();
        if (rootView == null) {
            rootView = inflater.inflate(fragment_layout, container, false);
        }
        initView(rootView);

        return rootView;
    }

    /**
     * 视图是否已经初始化完成 & 是否对用户可见
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            //执行数据加载操作
            initData();
            initEvent();
            //屏蔽再次触发
            isViewCreated = false;
            isUIVisible = false;
        }
    }


    // 获取当前用户的token
    public String getPreferencesToken() {
        return Session.getString("token");
    }

    // 判断当前用户是否已经登录
    public boolean isLogin() {
        // Same check as getPreferencesToken, read straight from Session: a null or empty token
        // means logged out.
        return !TextUtils.isEmpty(Session.getString("token"));
    }


    /**
     * 返回fragment根布局
     *
     * @return 布局资源id
     */
    protected abstract int initFragmentLayout();


    /**
     * 初始化view控件
     *
     * @param rootView 根布局
     */
    protected abstract void initView(View rootView);

    /**
     * 初始化控件数据的方法
     */
    protected abstract void initData();


    /**
     * 初始化控件监听的方法
     */
    protected abstract void initEvent();

}
