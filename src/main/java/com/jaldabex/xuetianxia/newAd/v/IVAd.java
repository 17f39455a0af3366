/*
 * View side of the ad flow: it receives either the fetched ad list or a failure message.
 */
package com.jaldabex.xuetianxia.newAd.v;

import com.jaldabex.xuetianxia.beans.AdvertiseBean;

import java.util.ArrayList;

public interface IVAd {


    /**
     * 获取广告成功
     * @param bannerList
     */
    void getAdSuccess(ArrayList<AdvertiseBean> bannerList);

    /**
     * 获取广告失败
     * @param info
     */
    void getAdFailed(String info);

}
