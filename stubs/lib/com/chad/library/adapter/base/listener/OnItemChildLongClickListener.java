// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, old API): a touch listener for
// long presses on the children registered with addOnLongClickListener, passed to SimpleOnItemChildLongClick.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildLongClickListener extends SimpleClickListener {

    public abstract void SimpleOnItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        SimpleOnItemChildLongClick(adapter, view, position);
    }
}
