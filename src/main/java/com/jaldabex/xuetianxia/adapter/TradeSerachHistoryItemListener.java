/*
 * Callback for a tapped search-history row, given its holder, text and position.
 */
package com.jaldabex.xuetianxia.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

public interface TradeSerachHistoryItemListener {
   void onItemClick(BaseViewHolder helper, String item, int position);
}
