/*
 * Model contract for trade search. It offers a paged keyword search that reports to a
 * SearchTradeListener, and a recommended-course fetch that reports to a RecommendListener.
 */
package com.jaldabex.xuetianxia.trade.search.model;

import com.jaldabex.xuetianxia.trade.search.listener.RecommendListener;
import com.jaldabex.xuetianxia.trade.search.listener.SearchTradeListener;

public interface ITradeSearchM {

    /**
     * 根据关键字搜索订单
     * @param keyword
     * @param page*/
    void doTradeSerach(String keyword, String token, int page, SearchTradeListener searchTradeListener);

    void getRecommenCourse(RecommendListener listener);
}
