/*
 * Subclasses push results to the screen through iView or getIView. The activity and fragment bases
 * attach the screen right after loadPresenter and detach it when it is destroyed, so callers must
 * check for null after that.
 */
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

    /** The attached view; null once detached. */
    protected V iView;

    @Override
    public void attachView(V view) {
        iView = view;
    }

    @Override
    public V getIView() {
        return iView;
    }

    @Override
    public void detachView() {
        // A callback that arrives after the screen is destroyed then gets null from getIView.
        iView = null;
    }

    public String getPreferencesToken() {
        return Session.getString("token");
    }

    public abstract HashMap<String, IModel> getiModelMap();

    public abstract HashMap<String, IModel> loadModelMap(IModel... models);
}
