/*
 * Makes RadioButtons at any depth inside this LinearLayout, such as inside row layouts, act as one
 * single-choice group. When inflation finishes, bind walks the child tree and gives each
 * RadioButton the shared buttonListener. That listener records the new id in checkedId, unchecks
 * the button that held the old id, and reports the new id to the OnCheckedChangeListener if one is
 * set. Only buttons present at inflation are bound.
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组:RadioButton可以放在组内的LinearLayout行中
 */
public class RadioGroup extends LinearLayout {

    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * NO_ID until the first check, so the first checked button has no previous button to uncheck.
     */
    private int checkedId = View.NO_ID;

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bind(this);
    }

    /**
     * Depth-first: a RadioButton gets the listener and is not searched further, while any other
     * ViewGroup is searched recursively.
     */
    private void bind(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(buttonListener);
            } else if (child instanceof ViewGroup) {
                bind((ViewGroup) child);
            }
        }
    }

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Ignores unchecks, including the one raised below on the previous button, and a
            // re-check of the current id, so each real change is reported once.
            if (!isChecked || button.getId() == checkedId) {
                return;
            }
            // Read before checkedId is overwritten; findViewById searches this group's whole
            // subtree.
            View previous = checkedId == View.NO_ID ? null : findViewById(checkedId);
            checkedId = button.getId();
            if (previous instanceof RadioButton) {
                ((RadioButton) previous).setChecked(false);
            }
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(RadioGroup.this, checkedId);
            }
        }
    };

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
