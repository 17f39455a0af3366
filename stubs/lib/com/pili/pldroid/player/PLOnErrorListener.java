// Stand-in for the PLDroid player's PLOnErrorListener: -2 open failed, -3 I/O error.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    int ERROR_CODE_OPEN_FAILED = -2;
    int ERROR_CODE_IO_ERROR = -3;

    boolean onError(int errorCode);
}
