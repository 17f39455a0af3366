// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: turns a loaded data source into danmaku, once, for a view.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext context) {
        mContext = context;
        return this;
    }

    /** Parses on the first call; the data source is released afterwards. */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            IDanmakus parsed = parse();
            mDanmakus = parsed != null ? parsed : new Danmakus();
            if (mDataSource != null) {
                mDataSource.release();
                mDataSource = null;
            }
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
