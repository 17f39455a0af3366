/*
 * Receives the outcome of a recommended-course request: course groups on success, a message on
 * failure.
 */
package com.jaldabex.xuetianxia.trade.search.listener;

import com.jaldabex.xuetianxia.beans.HomeAllBean;

import java.util.ArrayList;

public interface RecommendListener {

    void getRecommendSuccess(ArrayList<ArrayList<HomeAllBean.HotCourses>> recommThreeGroupList);

    void getRecommendFail(String info);
}
