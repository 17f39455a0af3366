/*
 * The presenter follows the fragment's view rather than the fragment: it is loaded in
 * onViewCreated and detached in onDestroyView, so each recreated view gets a new presenter. A
 * loaded list is turned into a TASK_* message, and a handler shows or hides the no-data widget
 * from it. Each fragment keeps one loading dialog, created on first use.
 */
package com.jaldabex.xuetianxia.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.mvp.IView;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;

import java.util.ArrayList;

/**
 * 带Presenter的Fragment基类: once the view exists, binds the presenter, then runs initView,
 * initData and initEvent.
 */
public abstract class BaseRetrofitFragment<P extends BasePresenter> extends BaseFragment implements IView {

    protected static final int TASK_COMPLETED = 1;
    protected static final int TASK_FAILED = -1;

    /** Null when loadPresenter returns null. */
    protected P mPresenter;
    protected Bundle mSavedInstanceState;
    /** Assigned by the subclass before a TASK_* message is handled. */
    protected NoDataTipsWidget noDataTipsView;

    /**
     * TASK_FAILED passes the message and an empty list to doTipsView so the tips show;
     * TASK_COMPLETED hides the widget. Any other what value is ignored.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for subclasses, since the init hooks called from onViewCreated take no bundle.
        mSavedInstanceState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per view, so a fragment whose view is torn down and rebuilt gets a fresh
        // presenter attached each time.
        mPresenter = loadPresenter();
        if (mPresenter != null)
            mPresenter.attachView(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.detachView();
    }

    protected abstract P loadPresenter();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * For example, a list of three items hides the tips widget; null or an empty list shows the
     * tips.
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
     * The dialog is built once, from the first call's context and text; later calls reuse it and
     * do not pass their text on. A null str still builds the dialog but skips show.
     */
    public void showProgressDialog(Context context, String str) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        if (str != null)
            progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever built.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
