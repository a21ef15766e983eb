/*
 * Turns a remaining time in milliseconds into a short label.
 */
package com.rallarex.android.zhiyou.util;

public class TaskUtil {

    public static String getCountContent(long minusHour) {
        String content;
        if (minusHour == 0) {
            content = "已结束";
        } else if (minusHour < (60 * 60 * 1000)) {
            content = "即将结束";
        } else if (minusHour < (24 * 60 * 60 * 1000)) {
            content = "剩余" + (minusHour / (60 * 60 * 1000)) + "小时";
        } else {
            content = "剩余" + (minusHour / (24 * 60 * 60 * 1000)) + "天";
        }
        return content;
    }

}
