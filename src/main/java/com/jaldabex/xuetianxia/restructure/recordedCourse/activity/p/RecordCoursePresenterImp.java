/*
 * Relays each recorded-course request from the view to a RecordCourseModleImp and forwards every
 * model callback to the matching IRecordCourseView method, passing the values on as received. Each
 * public method builds an anonymous listener that captures iV and hands it to one model call.
 * Results reach the view only through that listener, since every presenter method returns void.
 * The view and model are fixed at construction and shared by all calls, so the view must stay able
 * to receive callbacks while requests are outstanding.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.activity.p;

import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.m.RecordCourseModleImp;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.IRecordCourseView;
import com.jaldabex.xuetianxia.restructure.recordedCourse.listener.RecordCourseListener;

import java.util.ArrayList;

public class RecordCoursePresenterImp implements IRecordCoursePresenter{

    /**
     * Target of every forwarded result; assigned once in the constructor and never replaced.
     */
    private IRecordCourseView iV;
    /**
     * Created by the presenter itself, so each presenter owns a separate model instance.
     */
    private RecordCourseModleImp recordCourseModleImp;

    public RecordCoursePresenterImp(IRecordCourseView iV) {
        this.iV = iV;
        recordCourseModleImp = new RecordCourseModleImp();
    }


    @Override
    public void getCoursechapter(String token, int courseId) {
        // The ChapterBean from the model is passed to the view as the same reference, with no
        // copying or filtering.
        recordCourseModleImp.getCourseChapter(token,courseId, new RecordCourseListener.GetCourseChapterListner() {
            @Override
            public void getCourseChapterSuccess(ChapterBean chaperBean) {
                iV.getCourseChapterSuccess(chaperBean);
            }

            @Override
            public void getCourseChapterFailed(String failedInfo) {
                iV.getCourseChapterFailed(failedInfo);
            }
        });
    }

    @Override
    public void getCourseInfo(int courseId) {
        recordCourseModleImp.getRecordCourseInfo(courseId, new RecordCourseListener.GetCourseInfoListner() {
            @Override
            public void getCourseInfoSuccess(CourseBean courseBean) {
                iV.getCourseInfoSuccess(courseBean);
            }

            @Override
            public void getCourseInfoFail(String failedInfo) {
                iV.getCourseInfoFail(failedInfo);
            }
        });
    }

    @Override
    public void getUserRelationWithCourse(String token, int courseId) {
        // The relation callback carries seven positional values, and they are forwarded in the
        // same order; changing the order on either interface would silently mix up fields such as
        // follow and author, which are both ints.
        recordCourseModleImp.getUserRelationWithCourse(token, courseId, new  RecordCourseListener.GetUserRelationWithCourseLisnter(){

            @Override
            public void getUserRelationWithCourseSuccess(int trade_status, int author, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score, String trade_expire_at) {
                iV.courseWithSuccess(trade_status,author,follow,last_study_section_id,last_study_chapter_id,avg_score,trade_expire_at);
            }

            @Override
            public void getUserRelationWithCourseFail(String failedInfo) {
                iV.courseWithFail(failedInfo);
            }
        });
    }

    @Override
    public void getTeacherNotice(int courseId) {
        // Three outcomes are kept apart: notice text, an empty notice and a failure, so the view
        // can tell "no notice" from an error.
        recordCourseModleImp.getTeacherNotice(courseId, new RecordCourseListener.GetTeacherNoticeLisnter() {
            @Override
            public void getTeacherUpdateNoticeSuccess(String noticeMsg) {
                iV.getTeacherUpdateNoticeSuccess(noticeMsg);
            }

            @Override
            public void getTeacherNoticeEmpty() {
                iV.getTeacherNoticeEmpty();
            }

            @Override
            public void getTeacherNoticeFailed(String failedInfo) {
                iV.getTeacherNoticeFailed(failedInfo);
            }
        });
    }

    @Override
    public void getPostFollow(String token, int courseId) {
        // Follow and unfollow share the FllowInterface listener type, so both success callbacks
        // are wired here; the view learns which change happened from the callback that fires.
        recordCourseModleImp.getPostFollow(token, courseId, new RecordCourseListener.FllowInterface() {
            @Override
            public void postFollowSuccess() {
                iV.postFollowSuccess();
            }

            @Override
            public void deleteFollowSuccess() {
                iV.deleteFollowSuccess();
            }

            @Override
            public void changeFollowStatusFailed() {
                iV.changeFollowStatusFailed();
            }
        });
    }

    @Override
    public void getDeleteFollow(String token, int courseId) {
        // Same three forwards as getPostFollow; only the model call differs.
        recordCourseModleImp.getDeleteFollow(token, courseId, new RecordCourseListener.FllowInterface() {
            @Override
            public void postFollowSuccess() {
                iV.postFollowSuccess();
            }

            @Override
            public void deleteFollowSuccess() {
                iV.deleteFollowSuccess();
            }

            @Override
            public void changeFollowStatusFailed() {
                iV.changeFollowStatusFailed();
            }
        });
    }

    @Override
    public void postCurrrentSectionRecord(String token, int section_id, Long recordTime) {
        recordCourseModleImp.postCurrrentSectionRecord(token, section_id, recordTime, new RecordCourseListener.PostSectionRecordInterface() {
            @Override
            public void postRecordSuccess() {
                iV.postRecordSuccess();
            }

            @Override
            public void postRecordFailed(String failInfo) {
                iV.postRecordFailed(failInfo);
            }
        });
    }

    @Override
    public void getSectionUrl(String token, int sectionID) {
        // On success the view gets the code, the list of play URLs and the record_time value,
        // which the view interface receives as currentTime.
        recordCourseModleImp.getSectionPlayUrl(token, sectionID, new RecordCourseListener.GetVideoURLInterface() {
            @Override
            public void getVideoUrlSuccess(int code, ArrayList<String> video_url_list, long record_time) {
                iV.getVideoUrlSuccess(code,video_url_list,record_time);
            }

            @Override
            public void getVideoUrlError(String errorInfo) {
                iV.getVideoUrlError(errorInfo);
            }
        });
    }

    @Override
    public void createPayment(String token, int courseId) {
        // The PaymentBean1 built by the model goes straight to the view on success.
        recordCourseModleImp.createPayment(token, courseId, new RecordCourseListener.CreatePaymentResultInterface() {
            @Override
            public void createPaymentSuccess(PaymentBean1 paymentBean1) {
                iV.createPaymentSuccess(paymentBean1);
            }

            @Override
            public void createPaymentFail(String errorInfo) {
                iV.createPaymentFail(errorInfo);
            }
        });
    }

    @Override
    public void createCourseWithUse(String token, int courseId) {
        // On success only the integer status from the model is forwarded.
        recordCourseModleImp.createCourseWithUser(token, courseId, new RecordCourseListener.CreateCourseWithUserInterface() {
            @Override
            public void createCourseWithUserSuccess(int status) {
                iV.createCourseWithUserSuccess(status);
            }

            @Override
            public void createCourseWithUserFail(String errorInfo) {
                iV.createPaymentFail(errorInfo);
            }
        });
    }
}
