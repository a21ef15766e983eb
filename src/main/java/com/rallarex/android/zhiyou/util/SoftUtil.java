/*
 * Hides or toggles the on-screen keyboard through the system InputMethodManager. It works from an
 * activity's focused view, from a given view's window, or by toggling whatever is currently shown.
 */
package com.rallarex.android.zhiyou.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftUtil {

    /**
     * 强制隐藏软键盘
     */
    public static void hideKeyboard(Activity mActivity) {
        InputMethodManager mInputMethodManger = (InputMethodManager)mActivity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The hide call needs the focused view's window token, so these checks skip it when there
        // is no focus or the window has no token; in that case nothing happens.
        if (mInputMethodManger.isActive() && mActivity.getCurrentFocus() != null) {
            if (mActivity.getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED.
                mInputMethodManger.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * just for hide.
     * @param context
     * @param view
     */
    public static void hideInput(Context context, View view) {
        // Unlike hideKeyboard, this uses the given view's token, so it works when the activity has
        // no focused view, and it passes no hide flags.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // only for hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggle show or hide.
     * @param context
     */
    public static void toggleInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggle show or hide.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
