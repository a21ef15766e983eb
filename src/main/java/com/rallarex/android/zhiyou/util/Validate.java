/*
 * Checks user input for postal codes, ID numbers, real names and emails, showing a toast when a
 * check fails. Return meanings differ: isPostCode returns true for valid input, while isIDNumber,
 * isNumeric, isRealName and isEmail return true when the input was rejected and false when it
 * passed. isIDNumber runs its checks in order and stops at the first failure.
 */
package com.rallarex.android.zhiyou.util;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.PrintUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validate {

    /**
     * 验证邮政编码
     *
     * @param input
     * @return
     */
    public static boolean isPostCode(String input) {
        boolean isPost = false;
        // The whole string must be six digits with a nonzero first digit; 100000 passes, 012345
        // fails.
        String expression = "[1-9]\\d{5}";
        if (!Pattern.matches(expression, input)) {
            PrintUtil.toastMakeText("不是正确的邮政编码");
        } else {
            isPost = true;
            return isPost;
        }
        return isPost;
    }

    /**
     * 验证身份证号
     *
     * @param idNumber
     * @return
     */
    public static boolean isIDNumber(String idNumber) {
        boolean isId = true;
        if (TextUtils.isEmpty(idNumber)) {
            PrintUtil.toastMakeText("身份证号码没有输");
            return isId;
        }

        // Length is checked before any substring below, so the date fields always have enough
        // characters.
        if (idNumber.length() != 15 && idNumber.length() != 18) {
            PrintUtil.toastMakeText("身份证号码长度不对，请检查");
            return isId;
        }

        // 判断15位
        if (idNumber.length() == 15) {
            // 判断全部数字
            if (isNumeric(idNumber, "15位身份证必须是纯数字，请重新输入")) {
                return isId;
            }
        }

        // 判断18位。。校验时，18位中的前17位全部为数字；
        if (idNumber.length() == 18) {
            // Only the first 17 characters are checked, so the final character may be anything.
            String Ai = idNumber.substring(0, 17);

            // 判断前17为是否为数字
            if (isNumeric(Ai, "18位身份证号码除最后一位外,都应该是数字，请重新输入")) {
                return isId;
            }
        }

        // 判断出生年月
        int dateStart = idNumber.length() == 15 ? 8 : 10;
        String strYear = idNumber.substring(6, dateStart);// 年份
        // Positions from 6 are read as yyyyMMdd, or yyMMdd for 15 digits. Month must be 1 to 12
        // and day 1 to 31, and the year is not checked.
        String strMonth = idNumber.substring(dateStart, dateStart + 2);// 月份
        String strDay = idNumber.substring(dateStart + 2, dateStart + 4);// 日
        // 判断月份
        if (Integer.parseInt(strMonth) > 12 || Integer.parseInt(strMonth) == 0) {
            PrintUtil.toastMakeText("身份证月份无效，请检查");
            return isId;
        }
        // 判断日
        if (Integer.parseInt(strDay) > 31 || Integer.parseInt(strDay) == 0) {
            PrintUtil.toastMakeText("身份证月份无效，请检查");
            return isId;
        }

        // All checks passed, so false here means accepted.
        isId = false;
        return isId;

    }

    /**
     * 判断是否是纯数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str, String errorStr) {
        // The star also matches the empty string, so an empty str counts as numeric and returns
        // false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            PrintUtil.toastMakeText(errorStr);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 验证真实姓名
     *
     * @param realName
     * @return
     */
    public static boolean isRealName(String realName) {
        boolean name = true;
        if (TextUtils.isEmpty(realName)) {
            PrintUtil.toastMakeText("真实姓名没有输");
            return name;
        }

        // 真实姓名长度要求为2-7个字符
        String regx = "(([\u4e00-\u9fa5]{2,7}))";
        // The whole name must be 2 to 7 characters from the range U+4E00 to U+9FA5, so spaces,
        // dots or Latin letters are rejected.
        boolean isWord = Pattern.matches(regx, realName);
        if (!isWord) {
            PrintUtil.toastMakeText("真实姓名输入有误，仅限输入汉字");
            return name;
        }

        name = false;
        return name;
    }

    /**
     * E-mail格式验证
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        boolean isEmail = false;
        String expression = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@[A-Za-z0-9-_]+(\\.[A-Za-z0-9-_]+)*\\.([A-Za-z]{2,4})";
        Pattern pattern = Pattern.compile(expression);
        Matcher mc = pattern.matcher(email);
        if (!mc.matches()) {
            PrintUtil.toastMakeText("请输入正确的邮箱");
            isEmail = true;
            return isEmail;
        }
        return isEmail;
    }


}
