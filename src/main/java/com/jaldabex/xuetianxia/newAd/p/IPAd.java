package com.jaldabex.xuetianxia.newAd.p;

/**
 * Presenter side of the ad flow; results come back through IVAd.
 */
public interface IPAd {

    /**
     * 获取广告
     * @param type 广告的类型
     * @param token
     */
    void getAd(int type,String token);
}
