/*
 * Small string helpers built on TextUtils.join, String.split and one digit regex; each join method
 * has a matching split on the same separator, "," or ";".
 */
package com.rallarex.android.zhiyou.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern NUM = Pattern.compile("\\d+");

    /**
     * 提示里的第一个数字,如 "经验+5" 得 "5";没有数字时为 ""
     */
    public static String getNumStr(String str) {
        Matcher matcher = NUM.matcher(str);
        // find() takes only the first run of digits, so "a12b34" gives "12".
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 用 "," 连起来,如 ["1","2"] 得 "1,2"
     */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * 用 ";" 连起来,如 ["a.jpg","b.jpg"] 得 "a.jpg;b.jpg"
     */
    public static String listToStringBySemicolon(List<String> list) {
        return TextUtils.join(";", list);
    }

    /**
     * 按 "," 拆开,listToString 的反向
     */
    public static List<String> strToList(String str) {
        // split drops trailing empty strings, so "1,2," gives [1, 2]; the list from Arrays.asList
        // is fixed-size, so add and remove throw.
        return Arrays.asList(str.split(","));
    }

    /**
     * 更新说明按 ";" 拆成一行一条,如 "1.修复问题;2.优化体验";没有内容时为空列表
     */
    public static List<String> getDatas(String content) {
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<String>();
        }
        // Same fixed-size list as strToList; only the empty-content branch above returns a
        // growable ArrayList.
        return Arrays.asList(content.split(";"));
    }
}
