// Stand-in for DanmakuFlameMaster's Danmakus: the in-memory IDanmakus, kept in time order.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public boolean addItem(BaseDanmaku item) {
        // Always returns true and accepts the same danmaku twice, unlike the library, whose
        // time-sorted set refuses a duplicate.
        int i = items.size();
        while (i > 0 && items.get(i - 1).getTime() > item.getTime()) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    @Override
    public List<BaseDanmaku> items() {
        return new ArrayList<>(items);
    }
}
