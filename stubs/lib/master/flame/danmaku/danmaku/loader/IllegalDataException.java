// Stand-in for DanmakuFlameMaster's IllegalDataException: a loader was given data it can't use.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
}
