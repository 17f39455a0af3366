/*
 * Receives the outcome of a keyword trade search: the matching course list, or a failure message.
 */
package com.jaldabex.xuetianxia.trade.search.listener;

import com.jaldabex.xuetianxia.beans.MyCourseBean;

import java.util.ArrayList;

/**
 * 搜索 订单的Listener.
 */

public interface SearchTradeListener {

    void serachSuccess(ArrayList<MyCourseBean> trade);

    void serachFailed(String info);
}
