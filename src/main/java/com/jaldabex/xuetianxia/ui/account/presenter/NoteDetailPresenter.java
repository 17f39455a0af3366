/*
 * Links the note detail screen to NoteDetailModel. The follow and unfollow calls pass the token
 * and user number to the model with no callback, so the view hears nothing back from them through
 * this presenter. Loading a note wraps the request in the view's progress dialog. The dialog is
 * hidden on both the success and the failure callback, and only success delivers the
 * CourseNoteBean to the view.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.contract.NoteDetailContract;
import com.jaldabex.xuetianxia.ui.account.model.NoteDetailModel;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;

import java.util.HashMap;

public class NoteDetailPresenter extends BasePresenter<NoteDetailActivity> implements NoteDetailContract.NoteDetailPresenter {
    private NoteDetailModel mNoteDetailModel = new NoteDetailModel();
    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void getPostFollow(String token, int userInt) {
        mNoteDetailModel.getPostFollow(token, userInt);
    }

    @Override
    public void getDeleteFollow(String token, int userInt) {
        mNoteDetailModel.getDeleteFollow(token, userInt);
    }

    @Override
    public void getNoteData(String token, int id) {
        // The dialog is opened on the view before the request starts, so each callback path must
        // close it.
        getIView().showProgressDialog(getIView(), "loading...");
        mNoteDetailModel.getNoteData(token, id, new NoteDetailModel.NoteInfoImp() {
            @Override
            public void getNoteInfoSuccess(CourseNoteBean bean) {
                // Hiding the dialog before getNoteDetailSuccess means the view fills in the note
                // after the dialog is gone.
                getIView().hideProgressDialog();
                getIView().getNoteDetailSuccess(bean);
            }

            @Override
            public void getNoteInfoFail() {
                getIView().hideProgressDialog();
            }
        });
    }
}
