package cn.brarafen.ishow.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a WheelView. A non-null convertView may be reused rather than inflating a
 * new view; getEmptyItem supplies the header and footer views.
 */
public interface WheelViewAdapter {

    /**
     * Returns number of items in wheel.
     */
    int getItemsCount();

    /**
     * Returns view for specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns view for header/footer.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register observer object.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister observer object.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
