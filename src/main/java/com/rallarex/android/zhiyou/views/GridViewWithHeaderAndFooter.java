/*
 * GridView that, when footer views were added before setAdapter, wraps the adapter so the footers
 * follow the data as extra cells; the wrapper passes data positions to the wrapped adapter and
 * serves footer positions from its own list, which it reads live.
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以在末尾加上脚部View的GridView(脚部在数据之后,不可点击)
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> footerViews = new ArrayList<View>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Footers must be added before setAdapter; if the list is empty at that moment the adapter is
     * used unwrapped and later footers never appear.
     */
    public void addFooterView(View view) {
        footerViews.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(footerViews.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // Footers come after the data: with 7 items and 1 footer, positions 0 to 6 are data
            // and 7 is the footer.
            return adapter.getCount() + footerViews.size();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returns false for every footer position, which is what makes footers unclickable.
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Reports one type more than the wrapped adapter; footer positions themselves return
            // IGNORE_ITEM_VIEW_TYPE below.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps the grid from recycling footer views into data cells, so
            // each footer keeps its own view instance.
            return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = adapter.getCount();
            // A footer's index is position minus the data count, so in the 7+1 example position 7
            // returns footerViews.get(0); convertView is not used for footers.
            return position < count ? adapter.getView(position, convertView, parent) : footerViews.get(position - count);
        }
    }
}
