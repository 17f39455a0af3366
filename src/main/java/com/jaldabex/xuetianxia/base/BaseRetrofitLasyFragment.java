/*
 * Lazy-loading fragment base that pairs itself with a presenter. When the lazy view is created, it
 * gets a presenter from the subclass and attaches itself as that presenter's view. It detaches the
 * presenter when that view is destroyed.
 */
package com.jaldabex.xuetianxia.base;

import android.os.Bundle;
import android.view.View;

import com.jaldabex.xuetianxia.mvp.IView;

/**
 * 带Presenter的懒加载Fragment基类
 */
public abstract class BaseRetrofitLasyFragment<P extends BasePresenter> extends
        LazyFragment implements IView {

    /**
     * Null when loadPresenter returns null. Both attach and detach are then skipped.
     */
    protected P mPresenter;

    // load layout
    protected View view;




    /**
     * 将Presenter与当前视图绑定
     */
    private void initCommonData() {
        if (mPresenter != null)
            mPresenter.attachView(this);
    }




    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // Must be assigned before initCommonData, which attaches only a non-null presenter.
        mPresenter = loadPresenter();


        initCommonData();
    }




    /**
     * 加载presenter , 若在子类中无presenter, 请返回null
     */
    protected abstract P loadPresenter();



    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        if (mPresenter != null)
            mPresenter.detachView();
    }




}
