/*
 * Single-method callback that receives an int when the view changes.
 */
package cn.brarafen.ishow.widget.guide;

public interface OnViewChangeListener {
    public void onViewChange(int view);
}
