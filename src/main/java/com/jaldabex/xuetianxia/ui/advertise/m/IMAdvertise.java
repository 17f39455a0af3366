/*
 * Model contract: fetch the ads of one type and answer through the listener.
 */
package com.jaldabex.xuetianxia.ui.advertise.m;

public interface IMAdvertise {

    void getAdvertise(int type, GetAdvertiseListener getAdvertiseListener);
}
