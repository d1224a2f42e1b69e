/*
 * Shows the goods of a return order passed in the launching Intent and lets the user submit a
 * courier company and tracking number for sending them back. initViews reads the OrderBean extra
 * and inflates one row per item. Tapping the courier field requests the company list; its reply
 * fills company and shows a popup list, and picking a row stores the company's name and id.
 * Pressing the submit button posts the return id, tracking number and company id; the success
 * reply posts an event and closes the screen. Both replies come back through httpComplete, told
 * apart by the request-code constants.
 */
package cn.brarafen.ishow.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.Logistic;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.MyDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the item-click listener for the courier popup's ListView.
 */
public class WriteBackGoodsInfoActivity extends BaseFragmentActivity<Logistic,View> implements AdapterView.OnItemClickListener{

    private OrderBean deal;
    /**
     * Reassigned on each pass of the goods loop, so after initViews it holds the last item, and
     * that item's return id is the one Commit sends.
     */
    private HeGouGiftBean goodBean;
    private TextView tvSendWay;
    ArrayList<String> sendWays = new ArrayList<>();
    private PopupWindow popupWindow;
    private EditText tracking_no;
    private Logistic logistic;
    /**
     * Id of the courier company picked in onItemClick, sent as deliveryCorpId; it stays 0 until a
     * company is picked.
     */
    private long id;
    private String company_name;
    /**
     * Filled by the company-list reply and read both by the popup adapter and by onItemClick,
     * which indexes it by the tapped position.
     */
    private ArrayList<Logistic> company=new ArrayList<>();
    private static final int GETCOMPANY_CODE = 1;
    private static final int APPLAY_LOGISTIC_CODE=2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_back_goods);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The launching Intent must carry the OrderBean under its class name as key, because the
        // next line dereferences it at once.
        deal = (OrderBean) getIntent().getSerializableExtra(OrderBean.class.getName());
        MyLog("orderBeasn", deal.toString());

        ArrayList<HeGouGiftBean> goods = deal.getArr_list();
        tvSendWay = (TextView) findViewById(R.id.choose_send);
        tracking_no = (EditText) findViewById(R.id.tracking_no);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout goodsLin = (LinearLayout) findViewById(R.id.root_goods);
        for (HeGouGiftBean itemGift : goods) {
            View view = inflater.inflate(R.layout.item_good, null);
            goodBean=itemGift;
            ((TextView) view.findViewById(R.id.tv_goodName)).setText(itemGift.getGoods_name());// 商品名字
            ((TextView) view.findViewById(R.id.tv_goodNum)).setText("x" + itemGift.getQuantity());//商品数量
            ((TextView) view.findViewById(R.id.tv_goodPrice)).setVisibility(View.VISIBLE);
            // The pattern gives at least one integer digit and exactly two decimals, so 12.5
            // becomes "12.50" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("#####0.00");
            ((TextView) view.findViewById(R.id.tv_goodPrice)).setText("￥" + df.format(itemGift.getPrice()));//价格

            IshowApplication.getBitmapUtils().display(view.findViewById(R.id.iv_good),
                    itemGift.getGoods_url());
            goodsLin.addView(view);
        }
        ((TextView) findViewById(R.id.tv_total_price)).setText("￥" + deal.getAmount());
        ((Button) findViewById(R.id.hegou)).setText(R.string.commit);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.choose_send:
                getSenAway();
                break;
            case R.id.hegou:
                // Both the chosen company text and the tracking number must be non-empty;
                // otherwise the tap does nothing and shows no message.
                if (!StringUtils.isEmpty(tvSendWay.getText().toString()) && !StringUtils.isEmpty(tracking_no.getText().toString())) {
                    Commit();
                }
                break;
            default:
                break;
        }
    }


    private void Commit() {

        JSONObject obj = new JSONObject();
        try {
            // deliveryCorpId comes from the id field set in onItemClick, not from anything read
            // off the screen.
            obj.put("returnId", goodBean.getReturnId());
            obj.put("trackingNo", tracking_no.getText().toString());
            obj.put("deliveryCorpId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // APPLAY_LOGISTIC_CODE is the value httpComplete switches on to treat the reply as the
        // submit result.
        HttpTool.post(WriteBackGoodsInfoActivity.this, obj, Config.APPLAY_LOGISTIC, this,
                APPLAY_LOGISTIC_CODE, true, R.string.commiting, false);
    }

    /**
     * 获取物流公司
     *
     */
    private void getSenAway() {
        JSONObject object = new JSONObject();
        // The request body is empty, and the reply comes back under GETCOMPANY_CODE; the list is
        // fetched again on every tap of the field.
        HttpTool.post(WriteBackGoodsInfoActivity.this, object, Config.GET_COMPANY, this,
                GETCOMPANY_CODE, true, null, true);
    }


    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        JSONArray array;
        switch (httpCode) {
            case GETCOMPANY_CODE:
                MyLog("LOgisticCompany", json.toString());
                try {
                    // Cleared before parsing; if parsing fails the user is told and the popup
                    // is not opened.
                    company.clear();
                    JSONObject object=new JSONObject(json.toString());
                    // Expects a reply shaped as {data: {arr_list: [{id, company_name}, ...]}},
                    // with the outer key taken from Config.DATA; a missing key throws
                    // JSONException and lands in the catch below.
                    array= object.getJSONObject(Config.DATA).getJSONArray("arr_list");
                    for (int i=0;i<array.length();i++){
                        logistic=new Logistic();
                        logistic.setId(array.getJSONObject(i).getLong("id"));
                        logistic.setCompany(array.getJSONObject(i).getString("company_name"));
                        company.add(logistic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "获取物流公司失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The popup and its adapter are built only on the first successful fetch; later
                // fetches refill the same company list and reuse the popup.
                if (popupWindow == null) {
                    View view = getLayoutInflater().inflate(R.layout.view_listview, null);
                    ListView lv = (ListView) view.findViewById(R.id.listview);
                    lv.setOnItemClickListener(this);
                    lv.setAdapter(new MyAdapter(this, company, R.layout.view_textview));
                    popupWindow = MyDialog.showPopup(view, findViewById(R.id.root), getWindow());
                } else {
                    // The reuse path dims the activity window to 40% opacity itself, then shows
                    // the popup at the bottom of the root view.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                }
                break;
            case APPLAY_LOGISTIC_CODE:
                MyLog("commit", json.toString());
                // Posts an event keyed by BackAndMoney's class name and then closes this screen;
                // the reply body is only logged.
                EventUtils.postMainMethod(BackAndMoney.class.getName());
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The id parameter here is the ListView row id; the company id instead comes from company
        // at the tapped position and is stored through this.id.
        tvSendWay.setText(company.get(position).getCompany());
        this.id=company.get(position).getId();
    }
    /**
     * Binds each Logistic to a centered TextView that shows its company name.
     */
    private class MyAdapter extends CommonAdapter<Logistic> {


        public MyAdapter(Context context, ArrayList<Logistic> mDatas, int itemLayoutId, int type) {
            super(context, mDatas, itemLayoutId, type);
        }

        public MyAdapter(Context context, ArrayList<Logistic> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, Logistic item, int position, ArrayList<Logistic> mDatas) {
            ((TextView)helper.getView(R.id.textview)).setGravity(Gravity.CENTER);
            ((TextView)helper.getView(R.id.textview)).setText(item.getCompany());
        }


    }


}
