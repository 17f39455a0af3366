/*
 * Declares the presenter and view interfaces for the notification list. getDataSuccess takes the
 * message list and total page count, the same shape as MyNofityModel.MessageImp.getMsgSuccess.
 */
package com.jaldabex.xuetianxia.ui.account.contract;

import com.jaldabex.xuetianxia.beans.MessageBean;

import java.util.ArrayList;

public class MyNotifyContract {
    public interface NotifyPresenter{
        void getMessageData(String token,int page,int perPage );
        void read(int mid,int i,String ids);
    }

    public interface NotifyView{
        void getMessageData();
        void getDataSuccess(ArrayList<MessageBean> mBean,int totalPage);
        void putSuccess(int i);
    }
}
