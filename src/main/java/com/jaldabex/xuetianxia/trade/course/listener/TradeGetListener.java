/*
 * Callback for a course-list request: success delivers a page of courses and totals, failure a
 * message, both echoing the status.
 */
package com.jaldabex.xuetianxia.trade.course.listener;

import com.jaldabex.xuetianxia.beans.MyCourseBean;

import java.util.ArrayList;

public interface TradeGetListener {
    void getTradeSuccess(ArrayList<MyCourseBean> myCourseList, int total_page, int status, int total_num);

    void getTradeFail(String info, int status);
}
