/*
 * Callback through which an ad request reports the fetched ad list or a failure message.
 */
package com.jaldabex.xuetianxia.ui.advertise.m;

import com.jaldabex.xuetianxia.beans.AdvertiseBean;

import java.util.ArrayList;

public interface GetAdvertiseListener {

    void getAdvertiseSuccess(ArrayList<AdvertiseBean> advertiseList);

    void getAdvertiseFailed(String info);
}
