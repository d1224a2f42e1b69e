package cn.brarafen.ishow.widget.wheel;

/**
 * Reports the index of the clicked item, not its view.
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     * 
     * @param wheel wheel view whose item was clicked
     * @param itemIndex index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
