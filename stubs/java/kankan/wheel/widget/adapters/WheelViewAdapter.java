/*
 * Small working replacement for the android-wheel picker (kankan.wheel.widget, not served): what a
 * WheelView shows.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
