/*
 * Holds static reporting settings and an event-name list, but initReport and reportEvent have
 * empty bodies, so calling them sends and records nothing.
 */
package cn.garrilix.lib;

import android.content.Context;

import java.util.ArrayList;

/**
 * 友盟统计，上报方法为空实现
 */
public class UmengCount {

    public static String errorState = "error";
    public static ArrayList<String> eventList = new ArrayList<String>();

    public static String channel = "";
    public static String appKey = "";

    private static ShareMode shareMode = ShareMode.NORMAL;
    public static int reportPolicy = 1;

    /**
     * ShareMode lists the share contexts; the private shareMode field starts at NORMAL.
     */
    public enum ShareMode {PK, COUPLE, PASS, EMOJI, HONGBAO, NORMAL, MV_UPLOAD, MV_MANANGER_LOCAL, MV_MANANGER_CLOUD};

    public UmengCount() {
    }

    public static void initReport(Context context) {

    }

    public static void reportEvent(Context context, String eventId, String label) {
    }

}
