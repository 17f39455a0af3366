// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: the loader for Bilibili-style danmaku XML, which hands
// the stream on to the parser as its data source.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.IOException;
import java.io.InputStream;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /** Null for a tag with no loader. */
    public static ILoader create(String tag) {
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private InputStream in;

            @Override
            public void load(InputStream in) {
                this.in = in;
            }

            @Override
            public IDataSource<?> getDataSource() {
                return new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return in;
                    }

                    @Override
                    public void release() {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                };
            }
        };
    }
}
