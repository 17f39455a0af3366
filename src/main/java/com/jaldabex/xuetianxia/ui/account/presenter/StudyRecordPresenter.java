/*
 * Links the study-history screen to FetchUserStudyRecordBS. For each request it builds a new
 * fetcher and passes it the context, record type, paging values and user id. It relays the outcome
 * to the view: a MyCourseHistoryList to histroySuccess, or a message string to histroyFail.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import android.content.Context;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.MyCourseHistoryList;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.contract.HistroyContract;
import com.jaldabex.xuetianxia.ui.account.model.FetchUserStudyRecordBS;
import com.jaldabex.xuetianxia.ui.account.view.MyHistoryActivity;

import java.util.HashMap;

public class StudyRecordPresenter extends BasePresenter<MyHistoryActivity> implements HistroyContract.HistroyPresenter {
    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void getHistroyData(Context context, int type, int page, int per_page, int userId) {
        // The fetcher is created per call and not kept in a field, so this presenter holds no
        // state between history requests.
        new FetchUserStudyRecordBS().getStyRecData(context, type, page, per_page, userId, new FetchUserStudyRecordBS.InfoHint() {
            @Override
            public void successInfo(MyCourseHistoryList myCourseList) {
                getIView().histroySuccess(myCourseList);
            }

            @Override
            public void failInfo(String str) {
                // The failure text from the fetcher is handed to the view unchanged.
                getIView().histroyFail(str);
            }
        });
    }
}
