/*
 * Presenter contract: start loading the ads of the given type.
 */
package com.jaldabex.xuetianxia.ui.advertise.p;

public interface IPAdvertise {

    void getAdvertise(int type);
}
