/*
 * Shows the tracking history of one order as a list. onCreate binds the adapter over an empty
 * dataList, then expressQuery fetches the entries for the order id passed in the intent extra
 * "ID". On success the fetched list replaces dataList and the adapter redraws. On failure only the
 * error is printed and the list stays empty. The adapter draws position 0 as the latest,
 * highlighted entry, with blue text and no upper connector line, and draws every later entry in
 * grey.
 */
package com.rallarex.android.zhiyou.control.user.center.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.OrderBo;
import com.rallarex.android.zhiyou.entity.Express;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流
 * 
 */
public class LogisticsActivity extends BaseActivity {

	@FindViewById(id = R.id.listview)
	private ListView listView;
	/**
	 * Starts empty in onCreate, so getCount returns 0 until the query answers; a successful query
	 * replaces it as a whole instead of appending to it.
	 */
	private List<Express> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_logistcs);

		// Must be assigned before setAdapter on the next line, because the adapter's getCount
		// reads dataList.size().
		dataList = new ArrayList<Express>();
		listView.setAdapter(adapter);

		expressQuery();
	}

	/**
	 * 物流查询
	 */
	private void expressQuery() {

		// A missing "ID" extra yields null, which is passed to the query unchanged.
		String orderId = getIntent().getStringExtra("ID");

		OrderBo.expressQuery(orderId, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {

				if (result.isSuccess()) {
					// 查询成功
					dataList = result.getListObj(Express.class);
					// The adapter reads the dataList field on every call, so reassigning the field
					// and then notifying is enough to show the new entries.
					adapter.notifyDataSetChanged();
				} else {
					// 查询失败
					result.printErrorMsg();
				}
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Express at that position; getView reads
			// the entry from dataList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Rows are recycled: a row is inflated and its ViewHolder stored as the tag only when
			// convertView is null, otherwise the stored holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_logistcs, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.bulePointV.setVisibility(position == 0 ? View.VISIBLE
					: View.GONE);

			// 首项为最新物流信息，高亮显示
			if (position == 0) {
				// Both branches set the same properties because a reused row may have been drawn
				// in the other case; for example, a row first drawn blue at position 0 must turn
				// grey again when reused at position 3.
				viewHolder.topLineV.setVisibility(View.INVISIBLE);
				viewHolder.bulePointV.setVisibility(View.VISIBLE);

				viewHolder.titleTv.setTextColor(Color.parseColor("#09abe6"));
				viewHolder.timeTv.setTextColor(Color.parseColor("#09abe6"));
				viewHolder.highlightIv.setVisibility(View.VISIBLE);

			} else {
				viewHolder.topLineV.setVisibility(View.VISIBLE);
				viewHolder.bulePointV.setVisibility(View.GONE);

				viewHolder.titleTv.setTextColor(Color.parseColor("#606466"));
				viewHolder.timeTv.setTextColor(Color.parseColor("#606466"));
				viewHolder.highlightIv.setVisibility(View.GONE);
			}

			Express express = dataList.get(position);

			// Context and time are shown exactly as the Express entry holds them, with no
			// formatting.
			viewHolder.titleTv.setText(express.getContext());
			viewHolder.timeTv.setText(express.getTime());

			return convertView;
		}

		class ViewHolder {

			View bulePointV, bottomLineV, topLineV, highlightIv;
			TextView titleTv, timeTv;

			public ViewHolder(View convertView) {
				bulePointV = convertView.findViewById(R.id.bule_point);
				bottomLineV = convertView.findViewById(R.id.line_bottom);
				topLineV = convertView.findViewById(R.id.top_line);
				titleTv = (TextView) convertView.findViewById(R.id.title);
				timeTv = (TextView) convertView.findViewById(R.id.time);
				highlightIv = convertView.findViewById(R.id.bule_point);
			}
		}
	};
}
