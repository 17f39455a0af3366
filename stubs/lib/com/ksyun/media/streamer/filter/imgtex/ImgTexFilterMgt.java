// Stand-in for the KSY live streamer's ImgTexFilterMgt: holds the chosen beauty filter (type 0 is none, any other
// installs the pro beauty filter); no frames pass through it here.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {

    private final List<ImgFilterBase> filters = new ArrayList<>();

    /** No filter runs on a GPU here, so none fails. */
    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
    }

    public void setFilter(GLRender glRender, int filterType) {
        filters.clear();
        if (filterType != 0) {
            filters.add(new ImgBeautyProFilter(glRender));
        }
    }

    public List<ImgFilterBase> getFilter() {
        return new ArrayList<>(filters);
    }
}
