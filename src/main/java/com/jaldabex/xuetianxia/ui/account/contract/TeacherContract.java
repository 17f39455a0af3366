/*
 * Declares one presenter call for a paged teacher list that takes subject, area and ordering
 * strings.
 */
package com.jaldabex.xuetianxia.ui.account.contract;

import android.content.Context;

public class TeacherContract {
    public interface TeacherListPresenter{
        void getTeacherList(Context context,String token, int page, int perPage, String subjectId,String areaId,String orderBy);
    }
}
