/*
 * Pull-to-refresh frame from the cube ptr library. Each of its three constructors gives it a
 * PtrHeadView, which is both its header view and a registered UI handler, so the header follows
 * the pull and refresh states.
 */
package com.rallarex.android.zhiyou.views.listener;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrRefreshLayout extends PtrFrameLayout{

    private PtrHeadView rentalsSunHeaderView;

    public PtrRefreshLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrRefreshLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * setUp(this) links the header to this layout before it is installed as the header and added
     * as a PtrUIHandler.
     */
    private void initViews() {
        rentalsSunHeaderView = new PtrHeadView(getContext());
        rentalsSunHeaderView.setUp(this);
        setHeaderView(rentalsSunHeaderView);
        addPtrUIHandler(rentalsSunHeaderView);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (rentalsSunHeaderView != null) {
        }
    }
}
