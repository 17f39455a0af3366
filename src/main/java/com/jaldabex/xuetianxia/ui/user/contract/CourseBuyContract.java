/*
 * Pairs the view and presenter interfaces for the purchased-course list. The presenter fetches one
 * page with filters, and the view receives that page's courses along with the total and the page
 * number.
 */
package com.jaldabex.xuetianxia.ui.user.contract;

import com.jaldabex.xuetianxia.beans.MyCourseBean;

import java.util.ArrayList;

/***
 * MVP模式
 * 已购课程
 */

public class CourseBuyContract {

    public interface CourseBuyView{
        /**
         * 获取已购课程成功
         *
         * @param myList
         */
        void getSuccess(ArrayList<MyCourseBean> myList,int total,int page);
        void getCourseList(int page);
    }

     public interface CourseBuyPresenter {
        void getCourseList(int page, int per_page, int x_status, String mSypePerson);
    }
}
