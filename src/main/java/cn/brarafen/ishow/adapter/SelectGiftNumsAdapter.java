/*
 * Binds Goods to rows where the user chooses how many portions a gift is split into, and shows the
 * price of one portion. The chosen count is written back to each item's split_number. Every
 * change, whether typed in a dialog or made with the add or subtract buttons, goes through
 * formatEditText, which clamps the count and recomputes the per-portion price. Hot items skip this
 * and are fixed at 10 portions.
 */
package cn.brarafen.ishow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**选择礼物
 */
public class SelectGiftNumsAdapter extends CommonAdapter<Goods> {

    Context context;
    /**
     * One Timer is shared by every row. It only delays opening the keyboard after the input dialog
     * is shown.
     */
    Timer timer;
    /**
     * The edit field of the most recently opened input dialog. The handler reads it to open the
     * keyboard on it.
     */
    View tempView;

    public SelectGiftNumsAdapter(Context context, ArrayList<Goods> mDatas, int itemLayoutId) {
	super(context, mDatas, itemLayoutId);
	this.context = context;
	timer = new Timer();
    }

    @Override
    public void convert(ViewHolder helper, final Goods item, final int position, ArrayList<Goods> mDatas) {
	// 加载礼物图片
	IshowApplication.getBitmapUtils().display(helper.getView(R.id.imageview), item.img_url.split(",")[0]);
	helper.getView(R.id.gift_num_et).setVisibility(View.GONE);
	helper.getView(R.id.bg_gift).setVisibility(item.id > 0 ? View.GONE : View.VISIBLE);
	// 加载礼物名称
	((TextView) helper.getView(R.id.name)).setText(item.name);
	helper.getView(R.id.imageview).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (item.id > 0) {
		    ((Activity) context).startActivity(new Intent(context, GoodsInfoActivity.class).putExtra("goods", item).putExtra(Config.FROM, context.getClass().getName()));
		}
	    }
	});
	final TextView giftNum = (TextView) helper.getView(R.id.gift_num_tv);
	giftNum.setVisibility(View.VISIBLE);
	// 每份价格
	final TextView onePrice = (TextView) helper.getView(R.id.one_price);
	// The count comes from the stored split_number, so a recycled row shows its own item's value.
	giftNum.setText(this.getmDatas().get(position).split_number + "");
	// Hot items are fixed at 10 portions on every bind, and this branch clears the input listeners.
	if (item.is_hot) {
	    giftNum.setOnClickListener(null);
	    helper.getView(R.id.add).setOnClickListener(null);
	    helper.getView(R.id.subtract).setOnClickListener(null);
	    mDatas.get(position).split_number = 10;
	    giftNum.setText("10");
	    onePrice.setText(getNumsPrice(Float.parseFloat(item.price + ""), giftNum));
	} else {
	    // 最大份数，每份不少于0.01
	    final int maxNum = (int) (Float.parseFloat(item.price) * 100);
	    giftNum.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    MyAlertDialog dia = MyDialog.showInputSureDialog(context, new MyAlertDialog.MyAlerOperates() {

			@Override
			public void makeSure(Object id) {
			    giftNum.setText(id.toString());
			    formatEditText(item, position, giftNum, onePrice, maxNum);
			}

			@Override
			public void makeSure() {	
			}

			@Override
			public void cancle() {
			}
		    }, item.name, "输入份数");
		    tempView = dia.getEditText();
		    // The keyboard is opened 200 ms later, not at once. The TimerTask runs on a background
		    // thread, so it sends a message and the handler does the UI work on the thread it was
		    // created on.
		    timer.schedule(new TimerTask() {

			@Override
			public void run() {
			    handler.sendEmptyMessage(1);
			}
		    }, 200);
		}
	    });
	    helper.getView(R.id.add).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    giftNum.setText((Integer.parseInt(giftNum.getText().toString()) + 1) + "");
		    formatEditText(item, position, giftNum, onePrice, maxNum);
		}
	    });

	    helper.getView(R.id.subtract).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    giftNum.setText((Integer.parseInt(giftNum.getText().toString()) - 1) + "");
		    formatEditText(item, position, giftNum, onePrice, maxNum);
		}
	    });
	    formatEditText(item, position, giftNum, onePrice, maxNum);
	}
    }

    /**
     * Created on the thread that builds the adapter, so handleMessage runs there. Any message
     * opens the keyboard for tempView.
     */
    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    ViewUtils.openKeyboard((Activity) context, tempView);
	}
    };

    /**
     * Divides the price by the count shown in giftNum and formats the result to 2 decimals. For
     * example, price 10 with 3 portions gives about 3.33. giftNum must hold an integer.
     */
    private String getNumsPrice(float price, TextView giftNum) {
	return StringUtils.formatFloat(price / Integer.parseInt(giftNum.getText().toString()), 2);
    }

    /**
     * Clamps the count to the range 1 to maxNum, with empty text becoming 1. The clamped value is
     * stored in split_number and the per-portion price is refreshed. For example, with maxNum
     * 1250, an input of 2000 becomes 1250 and 0 becomes 1.
     */
    public void formatEditText(Goods item, int position, TextView giftNum, TextView onePrice, int maxNum) {
	if (StringUtils.isEmpty(giftNum.getText().toString())) {
	    giftNum.setText("1");
	} else {
	    if (Integer.parseInt(giftNum.getText().toString()) > maxNum) {
		giftNum.setText("" + maxNum);
	    } else if (Integer.parseInt(giftNum.getText().toString()) < 1) {
		giftNum.setText("1");
	    }
	}
	this.getmDatas().get(position).split_number = Integer.parseInt(giftNum.getText().toString());
	onePrice.setText(getNumsPrice(Float.parseFloat(item.price + ""), giftNum));
    }
}
