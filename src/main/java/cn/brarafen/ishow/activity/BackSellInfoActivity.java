package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;

import java.text.DecimalFormat;

/**
 * Shows, read-only, the goods of the order passed in the intent. initViews adds one item_good row
 * for each gift, filled with its name, quantity, price and image.
 */
public class BackSellInfoActivity extends BaseFragmentActivity<Object, View> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_sale);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        LinearLayout goodsRoot = (LinearLayout) findViewById(R.id.linear_good_list);

        OrderBean item = (OrderBean) getIntent().getSerializableExtra(OrderBean.class.getName());

        for (int i = 0 ; i < item.getArr_list().size();i++){
            HeGouGiftBean itemGift = item.getArr_list().get(i);

            View view = LayoutInflater.from(this).inflate(R.layout.item_good,null,false);

            ((TextView)view.findViewById(R.id.tv_goodName)).setText(itemGift.getGoods_name());
            ((TextView)view.findViewById(R.id.tv_goodNum)).setText("x"+ itemGift.getQuantity());
            view.findViewById(R.id.tv_goodPrice).setVisibility(View.VISIBLE);
            // "#####0.00" always gives two decimals and at least one whole digit: 3.5 shows as
            // "3.50" and 0.5 as "0.50".
            DecimalFormat df = new DecimalFormat("#####0.00");
            ((TextView)view.findViewById(R.id.tv_goodPrice)).setText("￥" +df.format(itemGift.getPrice()));
            IshowApplication.getBitmapUtils().display(view.findViewById(R.id.iv_good),itemGift.getGoods_url());

            goodsRoot.addView(view);
        }
    }
}
