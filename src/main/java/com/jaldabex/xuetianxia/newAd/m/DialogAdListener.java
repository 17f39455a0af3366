/*
 * Receives an ad request's outcome: a parsed advertise list or an error message.
 */
package com.jaldabex.xuetianxia.newAd.m;

import com.jaldabex.xuetianxia.beans.AdvertiseBean;

import java.util.ArrayList;

public interface DialogAdListener {
    void getAdSuccess(ArrayList<AdvertiseBean> advertiseBeen);
    void getAdFailed(String errMsg);
}
