package com.jaldabex.xuetianxia.base;

/**
 * 带Presenter、承载Fragment的activity基类 (a FragmentActivity like every BaseActivity).
 */
public abstract class BaseFragmentRetrofitActivity<P extends BasePresenter> extends BaseRetrofitActivity<P> {
}
