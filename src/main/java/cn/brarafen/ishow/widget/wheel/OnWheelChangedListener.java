/*
 * Callback reporting a wheel's value change with its old and new values.
 */
package cn.brarafen.ishow.widget.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
