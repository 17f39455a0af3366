// Stand-in for the app's backend: advertisements (GET /advertise {type}); an ad that invites to
// register is for visitors only.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class AdsApi {

    static void register(Backend b) {
        b.on("GET", "/advertise", req -> {
            String type = req.param("type", "");
            boolean signedIn = b.state.userByToken(req.token()) != null;
            List<JsonObject> ads = new ArrayList<>();
            for (JsonObject ad : b.state.table("advertisements")) {
                boolean register = ad.get("app_params").isJsonObject() && "register".equals(ad.getAsJsonObject("app_params").get("type").getAsString());
                if ((type.isEmpty() || ad.get("type").getAsString().equals(type)) && !(signedIn && register)) ads.add(ad);
            }
            return Backend.page(ads, req);
        });
    }
}
