// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: turns a loaded data source into danmaku for a view.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext context) {
        mContext = context;
        return this;
    }

    /** Parses the data source, then releases it. */
    public IDanmakus getDanmakus() {
        IDanmakus danmakus = parse();
        if (mDataSource != null) {
            mDataSource.release();
            mDataSource = null;
        }
        return danmakus;
    }

    protected abstract IDanmakus parse();
}
