// Stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TalkingDataGA: nothing is
// sent anywhere; the app id and channel it was started with are kept and printed.
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataGA {

    private static String appId;
    private static String channelId;

    private TalkingDataGA() { }

    public static void init(Context context, String id, String channel) {
        appId = id;
        channelId = channel;
        System.out.println("[TalkingData] init " + id + " " + channel);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannelId() {
        return channelId;
    }
}
