/*
 * Presenter that fetches ads through its own MAdImp and passes the model's result, a success list
 * or a failure message, unchanged to the IVAd view given at construction.
 */
package com.jaldabex.xuetianxia.newAd.p;

import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.newAd.m.DialogAdListener;
import com.jaldabex.xuetianxia.newAd.m.MAdImp;
import com.jaldabex.xuetianxia.newAd.v.IVAd;

import java.util.ArrayList;

public class PAd implements IPAd{


    private IVAd ivAd;
    private MAdImp mAdImp;

    public PAd(IVAd ivAd){
        this.ivAd = ivAd;
        this.mAdImp = new MAdImp();

    }


    @Override
    public void getAd(int type, String token) {
        // Each request gets a fresh listener, and success and failure map one to one onto the
        // view's two methods.
        mAdImp.getAd(type, token, new DialogAdListener() {
            @Override
            public void getAdSuccess(ArrayList<AdvertiseBean> adList) {
                ivAd.getAdSuccess(adList);
            }

            @Override
            public void getAdFailed(String info) {
                ivAd.getAdFailed(info);
            }
        });
    }
}
