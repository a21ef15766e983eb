/*
 * Builds a floating reward label: a centered TextView reading "+num " with a small icon on its
 * right chosen by reward type. The label fades and rises over one second. The animation starts
 * inside the method, so that second begins counting at the call, not when the caller attaches the
 * returned view.
 */
package com.rallarex.android.zhiyou.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.utils.Window;
import com.rallarex.android.zhiyou.R;

public class AnimUtil {

    // 奖励动画
    public static TextView getTextview(String type, String num, Context context) {
        final TextView view = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT only takes effect when the view's parent is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        view.setText("+" + num + " ");
        view.setTextSize(14);
        // An unrecognized type leaves drawable null, so the label shows only the text.
        Drawable drawable = null;
        if ("guildExperience".equals(type)) {
            drawable = context.getResources().getDrawable(R.mipmap.ic_union_level);
            // Bounds must be set because setCompoundDrawables draws with the drawable's current
            // bounds, unlike the WithIntrinsicBounds variant; the two level icons use
            // Window.toPx(9) by Window.toPx(12).
            drawable.setBounds(0, 0, Window.toPx(9), Window.toPx(12));
        } else if ("experience".equals(type)) {
            drawable = context.getResources().getDrawable(R.mipmap.ic_mercenary_level);
            drawable.setBounds(0, 0, Window.toPx(9), Window.toPx(12));
        } else if ("goldCount".equals(type)) {
            drawable = context.getResources().getDrawable(R.mipmap.ic_lightning);
            drawable.setBounds(0, 0, Window.toPx(10), Window.toPx(10));
        } else if ("diamond".equals(type)) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_diamonds);
            drawable.setBounds(0, 0, Window.toPx(10), Window.toPx(9));
        }
        view.setCompoundDrawables(null, null, drawable, null);

        // Alpha goes from 1 to 0.9 to 0 during the same second the view rises 100 pixels, so the
        // label ends invisible at translationY -100.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.9f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", 0, -100);
        AnimatorSet set = new AnimatorSet();
        set.play(animator2).with(animator1);
        set.setDuration(1000);
        set.start();
        return view;
    }

}
