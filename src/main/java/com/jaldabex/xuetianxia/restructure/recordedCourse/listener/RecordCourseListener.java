/*
 * Groups the callback interfaces for the recorded-course screen's requests. Most pair a success
 * method with a failure method that takes a message string. The teacher notice callback adds a
 * separate empty case. The follow callback reports follow and unfollow success separately and has
 * one failure method with no message.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.listener;

import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;

import java.util.ArrayList;

public interface RecordCourseListener {

    interface GetCourseInfoListner {

        void getCourseInfoSuccess(CourseBean result);

        void getCourseInfoFail(String msg);

    }

    /**
     * 获取课程章节
     */
    interface GetCourseChapterListner {
        void getCourseChapterSuccess(ChapterBean entity);

        void getCourseChapterFailed(String msg);
    }

    /**
     * 获取课程状态
     */
    interface GetUserRelationWithCourseLisnter {

        /**
         * Reports the user's standing in the course in one call: status, read flag, trade_status,
         * isFree as an int, and the last playback record as record_time, record_position and
         * record_file.
         */
        void getUserRelationWithCourseSuccess(int status, int is_read, int trade_status, int isFree,int record_time,float record_position,String record_file);

        void getUserRelationWithCourseFail(String msg);
    }

    /**
     * 获取教师公告
     */
    interface GetTeacherNoticeLisnter {
        /**
         * Success delivers one string parameter named checkVersion, and getTeacherNoticeEmpty is
         * the separate empty outcome.
         */
        void getTeacherUpdateNoticeSuccess(String checkVersion);

        void getTeacherNoticeFailed(String msg);
        void getTeacherNoticeEmpty();
    }




    /**
     * 关注
     */
    interface FllowInterface{
        void postFollowSuccess();
        void deleteFollowSuccess();
        void changeFollowStatusFailed();
    }

    /**
     * 获取视频资源
     */
    interface GetVideoURLInterface {
        /**
         * 获取Url
         */
        void getVideoUrlSuccess(int type, ArrayList<String> list, long time);

        void getVideoUrlError(String msg);
    }

    /**
     * 播放过的小节信息 保存
     */
    interface PostSectionRecordInterface {
        void postRecordSuccess();

        void postRecordFailed(String msg);
    }

    /**
     * 生成订单
     */
    interface CreatePaymentResultInterface {
        void createPaymentSuccess(PaymentBean1 entity);

        void createPaymentFail(String msg);

    }
    /**
     * 用户与课程关系建立
     */
    interface CreateCourseWithUserInterface {
        /**
         * Passes back the trade_status that holds once the relation is created.
         */
        void createCourseWithUserSuccess(int trade_status);

        void createCourseWithUserFail(String msg);
    }

}
