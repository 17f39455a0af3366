// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: the loader for Bilibili-style danmaku XML, which hands
// the stream on to the parser as an AndroidFileSource.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

import java.io.InputStream;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /** Null for a tag with no loader. */
    public static ILoader create(String tag) {
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private AndroidFileSource source;

            @Override
            public void load(InputStream in) {
                source = new AndroidFileSource(in);
            }

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }
        };
    }
}
