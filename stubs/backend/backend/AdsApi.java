// Stand-in for the app's backend: advertisements (GET /advertise {type}).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class AdsApi {

    static void register(Backend b) {
        b.on("GET", "/advertise", req -> {
            String type = req.param("type", "");
            List<JsonObject> ads = new ArrayList<>();
            for (JsonObject ad : b.state.table("advertisements")) {
                if (type.isEmpty() || ad.get("type").getAsString().equals(type)) ads.add(ad);
            }
            return Backend.page(ads, req);
        });
    }
}
