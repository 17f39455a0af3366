/*
 * Links the splash view to the ad model. The presenter builds its own MAdvertiseImp, and each
 * getAdvertise call passes the type to the model. The model's success list or failure text is
 * relayed to the view unchanged.
 */
package com.jaldabex.xuetianxia.ui.advertise.p;

import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.ui.advertise.m.GetAdvertiseListener;
import com.jaldabex.xuetianxia.ui.advertise.m.IMAdvertise;
import com.jaldabex.xuetianxia.ui.advertise.m.MAdvertiseImp;
import com.jaldabex.xuetianxia.ui.advertise.v.IVAdvertise;

import java.util.ArrayList;

public class PAdvertiseImp implements IPAdvertise {

    /**
     * Receives every result; set once in the constructor.
     */
    IVAdvertise ivAdvertise;
    IMAdvertise imAdvertise;

    public PAdvertiseImp(IVAdvertise ivAdvertise) {
        this.ivAdvertise = ivAdvertise;
        this.imAdvertise = new MAdvertiseImp();
    }

    @Override
    public void getAdvertise(final int type) {

        imAdvertise.getAdvertise(type, new GetAdvertiseListener() {
            @Override
            public void getAdvertiseSuccess(ArrayList<AdvertiseBean> advertiseList) {
                ivAdvertise.getAdvertiseSuccess(advertiseList);
            }

            @Override
            public void getAdvertiseFailed(String info) {
                ivAdvertise.getAdvertiseFailed(info);
            }
        });

    }
}
