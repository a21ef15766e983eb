/*
 * Plays frames by chaining one delayed post per frame on the ImageView, each post scheduling the
 * next until the array ends.
 */
package com.rallarex.android.zhiyou.util;

import android.widget.ImageView;

import com.eldetec.android.geek.GeekActivity;

/**
 * 逐帧动画:构造时就开始,每 frameMillis 毫秒换一帧,放完一遍停在最后一帧;界面关闭时不再换
 */
public class SceneAnimation {

    private GeekActivity activity;
    private ImageView view;
    private int[] frameRess;
    private int frameMillis;

    public SceneAnimation(GeekActivity activity, ImageView view, int[] frameRess, int frameMillis) {
        this.activity = activity;
        this.view = view;
        this.frameRess = frameRess;
        this.frameMillis = frameMillis;
        play(0);
    }

    /**
     * Shows frame index and, if another frame follows, posts a Runnable calling play(index + 1)
     * after frameMillis; 3 frames at 100 ms appear at 0, 100 and 200 ms. frameRess needs at least
     * one entry, since play(0) reads index 0.
     */
    private void play(final int index) {
        view.setImageResource(frameRess[index]);
        if (index + 1 < frameRess.length) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked before every step, so once the activity is finishing the chain ends
                    // and no further frame is set.
                    if (!activity.isFinishing()) {
                        play(index + 1);
                    }
                }
            }, frameMillis);
        }
    }
}
