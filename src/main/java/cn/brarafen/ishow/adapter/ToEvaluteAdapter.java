/*
 * Adapts a list of OrderBean items through CommonAdapter with the caller's row layout; its convert
 * writes nothing into the row views.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.OrderBean;

import java.util.ArrayList;

public class ToEvaluteAdapter extends CommonAdapter<OrderBean> {
    private EditText etEvalute;
    private RatingBar rb;

    public ToEvaluteAdapter(Context context, ArrayList<OrderBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder helper, OrderBean item, int position,
            ArrayList<OrderBean> mDatas) {

    }

}
