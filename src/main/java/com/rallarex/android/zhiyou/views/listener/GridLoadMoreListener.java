/*
 * Puts a load-more footer at the end of a grid that supports footers, then hands the footer's
 * inner view and the callback to the list load-more logic in LoadMoreListener.
 */
package com.rallarex.android.zhiyou.views.listener;

import android.view.LayoutInflater;
import android.view.View;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.views.GridViewWithHeaderAndFooter;

/**
 * GridView的加载更多:与ListView的LoadMoreListener相同
 */
public class GridLoadMoreListener extends LoadMoreListener {

    public GridLoadMoreListener(GridViewWithHeaderAndFooter gridView, LayoutInflater inflater,
                                LoadMoreCallBack callBack) {
        // addFooter is static so it can run inside the super call, before the parent constructor
        // receives the footer.
        super(addFooter(gridView, inflater), callBack);
    }

    private static View addFooter(GridViewWithHeaderAndFooter gridView, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_footer_view, null);
        gridView.addFooterView(view);
        // The parent gets the inner footer_view, not the inflated root that was added to the grid.
        return view.findViewById(R.id.footer_view);
    }

    public interface LoadMoreCallBack extends LoadMoreListener.LoadMoreCallBack {
    }
}
