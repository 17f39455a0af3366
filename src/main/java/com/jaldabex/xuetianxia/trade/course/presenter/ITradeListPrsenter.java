/*
 * Presenter contract for the trade list: load a page of courses, load the recommendations, and
 * start payment for the chosen courses.
 */
package com.jaldabex.xuetianxia.trade.course.presenter;

import android.app.Activity;

import com.jaldabex.xuetianxia.beans.MyCourseBean;

import java.util.ArrayList;

public interface ITradeListPrsenter {
    void getCourseList(int status, int page, int per_page, int sortType, String toke);
    void getRecommedcourse();
    void gotoPay(ArrayList<MyCourseBean> list, Activity activity, String toke);
}
