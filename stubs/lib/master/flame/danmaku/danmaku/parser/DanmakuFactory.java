// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes danmaku of the types this stand-in draws (right-to-left
// scrolling only; other types give null).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku() : null;
    }
}
