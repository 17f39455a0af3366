package com.jaldabex.xuetianxia.view.customview;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * Reads danmaku from the bilibili-style XML a loader hands over as a stream:
 * {@code <i><d p="12.5,1,25,16777215,...">text</d>...</i>}, where p holds the start time in
 * seconds, the type, the text size and the colour as a decimal RGB number. Types the factory does
 * not draw are skipped, and so are rows it can't read.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        DanmakuFactory factory = mContext != null ? mContext.mDanmakuFactory : new DanmakuFactory();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) mDataSource.data(), "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                String p = parser.getAttributeValue(null, "p");
                String text = parser.nextText();
                BaseDanmaku item = createItem(factory, p, text);
                if (item != null) {
                    danmakus.addItem(item);
                }
            }
        } catch (Exception e) {
            // A broken document keeps the rows read before the fault.
            e.printStackTrace();
        }
        return danmakus;
    }

    private BaseDanmaku createItem(DanmakuFactory factory, String p, String text) {
        if (p == null) {
            return null;
        }
        String[] values = p.split(",");
        if (values.length < 4) {
            return null;
        }
        try {
            BaseDanmaku item = factory.createDanmaku(Integer.parseInt(values[1].trim()));
            if (item == null) {
                return null;
            }
            item.setTime((long) (Float.parseFloat(values[0].trim()) * 1000));
            item.textSize = Float.parseFloat(values[2].trim());
            // The colour carries no alpha: 16777215 is opaque white.
            item.textColor = (int) (0xFF000000L | Long.parseLong(values[3].trim()));
            item.text = text;
            return item;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
