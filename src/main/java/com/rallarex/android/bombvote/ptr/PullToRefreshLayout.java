package com.rallarex.android.bombvote.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullToRefreshLayout extends PtrFrameLayout{

    private RentalsSunHeaderView rentalsSunHeaderView;

    public PullToRefreshLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullToRefreshLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        rentalsSunHeaderView = new RentalsSunHeaderView(getContext());
        rentalsSunHeaderView.setUp(this);
        setHeaderView(rentalsSunHeaderView);
        addPtrUIHandler(rentalsSunHeaderView);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (rentalsSunHeaderView != null) {
        }
    }
}
