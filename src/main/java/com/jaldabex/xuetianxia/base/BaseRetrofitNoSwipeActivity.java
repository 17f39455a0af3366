package com.jaldabex.xuetianxia.base;

import android.os.Bundle;

import com.jaldabex.xuetianxia.mvp.IView;

/**
 * 带Presenter、无侧滑返回的activity基类 (the login screens): onCreate sets the layout, binds the
 * presenter, then runs initView, initData and initEvent.
 */
public abstract class BaseRetrofitNoSwipeActivity<P extends BasePresenter> extends BaseNoSwipeActivity implements IView {

    /** Null when loadPresenter returns null. */
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = loadPresenter();
        if (mPresenter != null)
            mPresenter.attachView(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detachView();
    }

    protected abstract P loadPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();
}
