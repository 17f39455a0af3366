// Stand-in for the KSY live streamer's ImgBeautyProFilter: the "pro" beauty filter, whose ruddy ratio runs from -1 to 1.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyProFilter extends ImgTexFilterBase {

    public ImgBeautyProFilter(GLRender glRender) {
    }
}
