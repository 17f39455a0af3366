/*
 * Callbacks a trade course search screen receives from its presenter: search results or a failure
 * message, locally stored history keywords, and grouped recommended courses or a failure message.
 */
package com.jaldabex.xuetianxia.trade.search.view;

import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;

import java.util.ArrayList;

public interface ITradeSearchV {
    void serachSuccess(ArrayList<MyCourseBean> trade);

    void serachFailed(String info);

    void getLocalSearchHistory(ArrayList<String> loacalTradeSerchHistoryList);

    void getRecommendSuccess(ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList);

    void getRecommendFail(String info);
}
