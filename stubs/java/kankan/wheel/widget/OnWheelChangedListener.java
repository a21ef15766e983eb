/*
 * Small working replacement for the android-wheel picker (kankan.wheel.widget, not served): told when
 * a wheel's current item changes, by the user or by setCurrentItem.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
