/*
 * Links the notification list screen to MyNofityModel for two operations: fetching a page of
 * messages and marking messages as read. The message list and the total page count from the model
 * go to the view's getDataSuccess. After a read request succeeds, the view's putSuccess receives
 * the same all value that was passed to read.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.MessageBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.contract.MyNotifyContract;
import com.jaldabex.xuetianxia.ui.account.model.MyNofityModel;
import com.jaldabex.xuetianxia.ui.account.view.MyNotifyFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class MyNotifyPresenter extends BasePresenter<MyNotifyFragment> implements MyNotifyContract.NotifyPresenter {
    private MyNofityModel mNofityModel = new MyNofityModel();

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void getMessageData(String token, int page, int per_page) {
        // page and per_page pass through unchanged, and paging is left to the model and the view.
        mNofityModel.getMessageData(token, page, per_page, new MyNofityModel.MessageImp() {
            @Override
            public void getMsgSuccess(ArrayList<MessageBean> mList,int total_pages) {
                getIView().getDataSuccess(mList,total_pages);
            }
        });
    }

    @Override
    public void read(int id, final int all, String token) {
        mNofityModel.putReaded(id, all, token, new MyNofityModel.UserNotifyImp() {
            @Override
            public void putSuccess() {
                getIView().putSuccess(all);
            }
        });
    }
}
