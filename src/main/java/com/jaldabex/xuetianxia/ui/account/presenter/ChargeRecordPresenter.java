/*
 * Connects the charge-record screen to ChargeRecordModel for two paged lists, charges and
 * consumptions. Each request method forwards the token, page and per_page values unchanged to the
 * model. When the model reports success, the presenter passes the list and the total page count to
 * the attached view through getIView. The callback interfaces used here have only a success
 * method, so the view gets no call from this presenter when a request fails.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.ChargeRecordBean;
import com.jaldabex.xuetianxia.beans.ConsumeBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.contract.ChargeRecordContract;
import com.jaldabex.xuetianxia.ui.account.model.ChargeRecordModel;
import com.jaldabex.xuetianxia.ui.account.view.ChargeRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargeRecordPresenter extends BasePresenter<ChargeRecordActivity> implements ChargeRecordContract.ChargeRecordPresenter{
    /**
     * Built once with the presenter, so charge and consume requests share the same model object.
     */
    private ChargeRecordModel mRecordModel = new ChargeRecordModel();
    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }
    @Override
    public void getChargeRecordData(String token, int page, int per_page) {
        mRecordModel.getChargeRecordData(token, page, per_page, new ChargeRecordModel.ChargeRecordImp() {
            @Override
            public void getChargeSuccess(ArrayList<ChargeRecordBean> cList,int total_page) {
                // getIView is read when the callback fires, not when the request is made, so
                // whichever view is attached at response time receives the list.
                getIView().getChargeSuccess(cList,total_page);
            }
        });
    }
    @Override
    public void getConsumeRecordData(String token, int page, int per_page) {
        mRecordModel.getConsumeRecordData(token, page, per_page, new ChargeRecordModel.ConsumeRecordImp() {
            @Override
            public void getConsumeSuccess(ArrayList<ConsumeBean> cList, int total_page) {
                getIView().getConsumeSuccess(cList,total_page);
            }
        });
    }

}
