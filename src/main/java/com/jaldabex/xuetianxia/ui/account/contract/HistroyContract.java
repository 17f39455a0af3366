/*
 * Declares one presenter call whose parameters match FetchUserStudyRecordBS.getStyRecData, without
 * its callback.
 */
package com.jaldabex.xuetianxia.ui.account.contract;

import android.content.Context;

public class HistroyContract {
    public interface HistroyPresenter{
        void getHistroyData(Context context, final int isFinish, int page, int perPage, final int userId);
    }
}
