/*
 * Links the question-and-answer detail screen to QesAndAnswerDetailModel. It does not implement a
 * contract interface, so the activity calls its public methods directly. Loading details, adding
 * or removing a favourite, and posting an answer each forward their arguments and relay the
 * model's success callback to a matching view method. Deleting a question passes no callback, so
 * its result does not reach the view through this presenter.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.QueDetailsBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.model.QesAndAnswerDetailModel;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;

import java.util.HashMap;

public class QesAndAnswerDetailPresenter extends BasePresenter<QesAndAnswerDetailActivity> {
    private QesAndAnswerDetailModel mQesModel = new QesAndAnswerDetailModel();

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    public void getQesDetails(int id, int page, int perPage, int top_user_id, String token) {
        mQesModel.getQesDetails(id, page, perPage, top_user_id, token, new QesAndAnswerDetailModel.QesDetailImp() {
            @Override
            public void getQesDetailSuccess(QueDetailsBean queDetailsBean) {
                // The whole QueDetailsBean goes to the view, and the paging arguments above only
                // shape what the model requests.
                getIView().getQesDetailSuccess(queDetailsBean);
            }
        });
    }

    public void delQes(String token, int id) {
        mQesModel.delQes(token, id);
    }

    public void postQesFavorite(int key, String t) {
        // Adding and removing a favourite use separate callback types, so the view can tell which
        // request finished from the method that is called.
        mQesModel.postQesFavorite(key, t, new QesAndAnswerDetailModel.PostFavQesDetailImp() {
            @Override
            public void postSuccess() {
                getIView().postFavoriteSuccess();
            }
        });
    }

    public void deleteQesFavorite(int key, String t) {
        mQesModel.deleteQesFavorite(key, t, new QesAndAnswerDetailModel.DeleteFavQesDetailImp() {
            @Override
            public void delSuccess() {
                getIView().delFavoriteSuccess();
            }
        });
    }

    public void postQes(String token, int question_id, final String key, final int k, int type, final int id) {
        // A successful post yields one answer DataBean item rather than a full detail bean, and
        // the view receives it through PostQesSuccess.
        mQesModel.postQes(token, question_id, key, k, type, new QesAndAnswerDetailModel.PostFirstAns() {
            @Override
            public void postFirstAnsSuccess(QueDetailsBean.ResultBean.AnswersBean.DataBean b) {
                getIView().PostQesSuccess(b);
            }
        });
    }
}
