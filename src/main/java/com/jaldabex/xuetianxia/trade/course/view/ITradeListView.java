/*
 * Callback contract for a trade list screen. One pair reports a page of courses with paging counts
 * or a failure, the other reports grouped recommended courses or a failure.
 */
package com.jaldabex.xuetianxia.trade.course.view;

import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;

import java.util.ArrayList;

public interface ITradeListView {

    void getTradeSuccess(ArrayList<MyCourseBean> courseList, int total_page, int status, int total_num);

    void getTradeFail(String info, int failStatus);

    void getRecommendSuccess(ArrayList<ArrayList<HomeAllBean.HotCourses>> recommThreeGroup);

    void getRecommendFail(String info);
}
