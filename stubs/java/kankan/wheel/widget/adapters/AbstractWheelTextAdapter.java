/*
 * Small working replacement for the android-wheel picker (kankan.wheel.widget, not served): a wheel
 * adapter whose items are texts. An item is the layout itemResource with the text in its TextView
 * itemTextResource, or, with NO_RESOURCE, a plain centred TextView.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected static final int NO_RESOURCE = 0;

	private final Context context;
	private final int itemResourceId;
	private int itemTextResourceId;
	private int textColor = Color.BLACK;
	/**
	 * The default text size here is 18 sp, while the library's default is 24 sp.
	 */
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** Size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount())
			return null;
		View view = convertView;
		if (view == null) {
			// With NO_RESOURCE this stub builds a centred TextView, while the android-wheel
			// library returns no view for NO_RESOURCE.
			if (itemResourceId == NO_RESOURCE) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
						context.getResources().getDisplayMetrics());
				textView.setPadding(0, padding, 0, padding);
				view = textView;
			} else {
				view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = itemTextResourceId == NO_RESOURCE
				? (view instanceof TextView ? (TextView) view : null)
				: (TextView) view.findViewById(itemTextResourceId);
		if (textView != null) {
			textView.setText(getItemText(index));
			textView.setTextColor(textColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		return view;
	}

	protected abstract CharSequence getItemText(int index);
}
