/*
 * Contract for fetching ads by numeric type, reporting results to a listener.
 */
package com.jaldabex.xuetianxia.newAd.m;

public interface IMAd {
    void getAd(int type, String token, DialogAdListener dialogAdListener);
}
