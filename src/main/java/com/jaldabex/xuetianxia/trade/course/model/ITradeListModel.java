/*
 * Data-layer contract that fetches one page of the user's courses by status and sort, and the
 * recommended courses, answering through listeners.
 */
package com.jaldabex.xuetianxia.trade.course.model;

import com.jaldabex.xuetianxia.trade.course.listener.TradeGetListener;
import com.jaldabex.xuetianxia.trade.search.listener.RecommendListener;

public interface ITradeListModel {
    void getCourseList(int status, int page, int per_page, int sortType, String toke, TradeGetListener tradeListener);
    void getRecommenCourse(RecommendListener recommendListener);
}
