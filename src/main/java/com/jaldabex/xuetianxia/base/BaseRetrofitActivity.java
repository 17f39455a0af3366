package com.jaldabex.xuetianxia.base;

import android.os.Bundle;

import com.jaldabex.xuetianxia.mvp.IView;

/**
 * 带Presenter的activity基类: onCreate sets the layout, binds the presenter, then runs initView,
 * initData and initEvent.
 */
public abstract class BaseRetrofitActivity<P extends BasePresenter> extends BaseActivity implements IView {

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

    /**
     * 加载presenter , 若在子类中无presenter, 请返回null
     */
    protected abstract P loadPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();
}
