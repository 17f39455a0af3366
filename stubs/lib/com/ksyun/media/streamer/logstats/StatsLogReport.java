// Stand-in for the KSY live streamer's StatsLogReport: its log event listener type (no stream, so no log events here).
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {

    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}
