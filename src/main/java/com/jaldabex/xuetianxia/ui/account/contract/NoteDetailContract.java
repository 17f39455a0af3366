/*
 * Declares the presenter and view interfaces for one note's detail. The presenter methods share
 * names and leading arguments with NoteDetailModel's getNoteData, getPostFollow and
 * getDeleteFollow.
 */
package com.jaldabex.xuetianxia.ui.account.contract;

import com.jaldabex.xuetianxia.beans.CourseNoteBean;

public class NoteDetailContract {
    public interface NoteDetailPresenter{
        void getNoteData(String s, int noteId);
        void getPostFollow(String token, int note_id);
        void getDeleteFollow(String token, int note_id);
    }

    public interface NoteDetailView{
        void getNoteDetailSuccess(CourseNoteBean courseNoteBean);
    }
}
