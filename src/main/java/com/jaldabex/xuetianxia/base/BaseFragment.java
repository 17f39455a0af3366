/*
 * Supplies a fragment's root view from the layout id each subclass returns, and reads the "token"
 * value through Session for subclasses.
 */
package com.jaldabex.xuetianxia.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.util.Session;

/**
 * Fragment基类: inflates getViewId() into mView.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;

    public abstract int getViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False leaves adding the view to the fragment manager; the container only supplies layout
        // params.
        mView = inflater.inflate(getViewId(), container, false);
        return mView;
    }

    public String getPreferencesToken() {
        return Session.getString("token");
    }
}
