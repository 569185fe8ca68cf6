// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata): only logs what it is given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    public static void init(Context context) {
        Log.d("TCAgent", "init");
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("TCAgent", "onEvent " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        Log.d("TCAgent", "onEvent " + eventId + " label=" + label + " params=" + params);
    }
}
