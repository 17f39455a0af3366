// Stand-in for the KSY live streamer's ImgTexFilterBase: the base of its texture filters.
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgTexFilterBase extends ImgFilterBase {
}
