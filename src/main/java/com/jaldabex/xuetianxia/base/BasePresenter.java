package com.jaldabex.xuetianxia.base;

import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.mvp.IPresenter;
import com.jaldabex.xuetianxia.mvp.IView;
import com.jaldabex.xuetianxia.util.Session;

import java.util.HashMap;

/**
 * Presenter base: holds its view between attachView and detachView.
 */
public abstract class BasePresenter<V extends IView> implements IPresenter<V> {

    private V mIView;

    @Override
    public void attachView(V view) {
        mIView = view;
    }

    /** The attached view; null once detached. */
    @Override
    public V getIView() {
        return mIView;
    }

    @Override
    public void detachView() {
        mIView = null;
    }

    public String getPreferencesToken() {
        return Session.getString("token");
    }

    public abstract HashMap<String, IModel> getiModelMap();

    public abstract HashMap<String, IModel> loadModelMap(IModel... models);
}
