/*
 * Tests the advert presenter without a screen. A small IVAdvertise implementation records
 * whichever callback the presenter makes, and each test waits until either field is set. With the
 * backend up, type 40 yields the two splash images in the server's order; with it stopped, the
 * failure callback comes and no list does. The backend is started once for the class, so the
 * failure test restarts it in finally for the tests that follow.
 */
package com.jaldabex.xuetianxia.ui.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.ui.advertise.p.PAdvertiseImp;
import com.jaldabex.xuetianxia.ui.advertise.v.IVAdvertise;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PAdvertiseImpTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Both fields stay null until a callback sets them, which is what the waits below test for.
     */
    static class View implements IVAdvertise {
        ArrayList<AdvertiseBean> ads;
        String error;

        @Override
        public void getAdvertiseSuccess(ArrayList<AdvertiseBean> advertiseList) {
            ads = advertiseList;
        }

        @Override
        public void getAdvertiseFailed(String info) {
            error = info;
        }
    }

    @Test
    public void handsTheViewTheImagesOfTheAskedTypeInTheServersOrder() {
        View view = new View();
        new PAdvertiseImp(view).getAdvertise(40);
        // Waiting on either field means the wrong callback also ends the wait, and the assertions
        // then show which one came.
        Wait.until("the ads", () -> view.ads != null || view.error != null);

        assertNull(view.error);
        List<String> images = new ArrayList<>();
        for (AdvertiseBean ad : view.ads) images.add(ad.getImage());
        assertEquals(Arrays.asList("img/ad/splash-1.png", "img/ad/splash-2.png"), images);
    }

    @Test
    public void reportsTheFailureWhenTheServerIsDown() throws Exception {
        // Stopping the shared backend makes the request fail. finally starts it again even if an
        // assertion fails, because @BeforeClass starts it only once.
        Backend.stop();
        try {
            View view = new View();
            new PAdvertiseImp(view).getAdvertise(40);
            Wait.until("the failure", () -> view.ads != null || view.error != null);

            assertNull(view.ads);
            assertNotNull(view.error);
        } finally {
            Backend.start();
        }
    }
}
