/*
 * Declares the contract for a live course detail screen. The presenter side takes a course id, and
 * a token for applying or cancelling, to load course info and classmates. The view side receives
 * the success and failure result of each of those requests.
 */
package com.jaldabex.xuetianxia.ui.live.contract;

import com.jaldabex.xuetianxia.beans.PaymentBean1;

public class LiveDetailContract {

    public interface LiveDetailPresenter{
        void fetchLiveInfo(int courseId);
        void getClassmateData(int courseId,int limit,int page );

        void applyLive(String token,int courseId);
        void cancelApplyLive(String token,int courseId);
    }

    public interface LiveDetailView{
        void fetchLiveInfo();
        /**
         * The parameters match, name for name and in order, the values
         * FetchLiveWithUserNew.fetchLiveWithUser parses and passes to its own LiveWithSuccess.
         */
        void LiveWithSuccess(int author, int trade_status, int trade_id, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score);
        void LiveWithFail(String msg);

        void delTradeSuccess();

        void liveCreateWithSuccess(int trade_status,int trade_id);
        void liveCreateWithFail(String msg);
        void fetchFollowSuccess(boolean isFollowExist);
        void fetchFollowFail();

        void livePayWithSuccess(PaymentBean1 paymentBean);
        void livePayFail(String msg);
        void postFollowSuccess();
        void postFollowFail();

        void deleteFollowSuccess();
        void deleteFollowFail();
    }
}
