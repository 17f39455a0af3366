/*
 * View contract that receives the loaded ad list or the failure text from the presenter.
 */
package com.jaldabex.xuetianxia.ui.advertise.v;

import com.jaldabex.xuetianxia.beans.AdvertiseBean;

import java.util.ArrayList;

public interface IVAdvertise {

    void getAdvertiseSuccess(ArrayList<AdvertiseBean> advertiseList);

    void getAdvertiseFailed(String info);
}
