/*
 * Declares the presenter and view interfaces for paged charge and consume records. The view's
 * success methods take a list plus a total page count, the same shape as the callbacks in
 * ChargeRecordModel.
 */
package com.jaldabex.xuetianxia.ui.account.contract;

import com.jaldabex.xuetianxia.beans.ChargeRecordBean;
import com.jaldabex.xuetianxia.beans.ConsumeBean;

import java.util.ArrayList;

public class ChargeRecordContract {
    public interface ChargeRecordPresenter{
        void getChargeRecordData(String token,int page,int perPage);
        void getConsumeRecordData(String token,int page,int perPage);
    }

    public interface ChargeRecordView{
        void getChargeRecordData();
        void getChargeSuccess(ArrayList<ChargeRecordBean> chargeList,int totalPage);
        void getConsumeRecordData();
        void getConsumeSuccess(ArrayList<ConsumeBean> consumeBeans,int totalPage);
    }
}
