/*
 * Shows each search-history string in one text view of item_hot_city and passes taps to the
 * listener given at construction, along with the holder, the string and its position.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;

import java.util.ArrayList;

public class TradeHistorySearchAdapter extends BaseQuickAdapter<String> {
    /**
     * The same list given to the base class, so mList.get(position) and item refer to the same
     * entry.
     */
    private ArrayList<String> mList;
    private TradeSerachHistoryItemListener mTradeSerachHistoryItemListener;

    public TradeHistorySearchAdapter(ArrayList<String> data, TradeSerachHistoryItemListener tradeSerachHistoryItemListener) {
        super(R.layout.item_hot_city, data);
        mList = data;
        mTradeSerachHistoryItemListener = tradeSerachHistoryItemListener;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item, final int position) {
        helper.setText(R.id.tv_single_text, mList.get(position));
        helper.getView(R.id.tv_single_text).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The position is the one captured when this row was bound.
                mTradeSerachHistoryItemListener.onItemClick(helper, item, position);

            }
        });
    }
}
