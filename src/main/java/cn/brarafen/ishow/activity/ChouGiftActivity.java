/*
 * Hosts a two-page pager for one Goods item from the intent: page 0 is a ChouGiftFragment and page
 * 1 is an IWantChouFragment, kept in step with a radio group. On creation it loads the user's
 * address list and passes the default address and the list size to both fragments. Payment
 * outcomes arrive by activity result, an EventBus event, or the AliPay and CanclePop callbacks,
 * and all of them end in paySucc. paySucc reads the current page's fragment and opens
 * DealChouCommitSuccActivity with its address, message and first upload URL.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.BaseFragmentPagerAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.ChouGiftFragment;
import cn.brarafen.ishow.fragment.IWantChouFragment;
import cn.brarafen.ishow.interfaces.CanclePop;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.views.MyDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description: 求一个物品
 */
public class ChouGiftActivity extends BaseFragmentActivity<DistrictBean, View> implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, PayUtil.AliPay, CanclePop {

    private BaseFragmentPagerAdapter adapter;
    ChouGiftFragment f1;
    IWantChouFragment f2;
    /**
     * Index 0 must stay ChouGiftFragment and index 1 IWantChouFragment, because paySucc casts by
     * these positions.
     */
    ArrayList<Fragment> list = new ArrayList<>();
    private Goods goods;

    private RadioGroup group;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chou_gift);
        initViews();

    }


    @Override
    protected void initViews() {
        super.initViews();
        goods = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
        group = (RadioGroup) findViewById(R.id.toggle_lin);
        group.setVisibility(View.VISIBLE);
        // The title text is hidden so that the radio group can act as the page toggle in its
        // place.
        findViewById(R.id.textView1).setVisibility(View.GONE);
        group.setOnCheckedChangeListener(this);

        // Both fragments get the same bundle, so both see the same Goods.
        Bundle bundle = new Bundle();
        bundle.putSerializable(Goods.class.getName(), goods);
        f1 = new ChouGiftFragment();
        f1.setArguments(bundle);
        f1.setPosition(0);

        f2 = new IWantChouFragment();
        f2.setArguments(bundle);
        // The fragments already exist when the request is sent, so the response can push addresses
        // into them whenever it arrives.
        getAddress();
        f2.setPosition(1);

        list.add(f1);
        list.add(f2);

        // The start page comes from the Config.DATA extra and defaults to page 0.
        currPage = getIntent().getIntExtra(Config.DATA, 0);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), list));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currPage);
    }

    private final int CODE_GET_ADDRESS = 1;

    /***
     * 获得地址列表
     */
    private void getAddress() {
        MyDialog.showloadingProcessDialog(this, R.string.loading, true, null);
        JSONObject json = new JSONObject();
        try {
            json.put("pageNo", 1);
            // Integer.MAX_VALUE as the page size asks for every address in a single page.
            json.put("pageSize", Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpTool.post(this, json, Config.GET_ADDRESS, this, CODE_GET_ADDRESS, true, R.string.loading, true);

    }

    @Override
    public void succ(String json, int httpCode) {
        System.out.println("json " + json + " httpCode " + httpCode);
        dismissLoadingBar();
        MyDialog.dismissDialog();
        // Only a zero return code while isRefreshUI is set reaches httpComplete; any other
        // response only closes the dialogs.
        if (JsonUtils.getReturnCode(json) == 0) {
            if (isRefreshUI) {
                httpComplete(json, httpCode);
            }
        }
    }

    /**
     * An empty bean that the fragments receive if the first listed address is not the default.
     */
    private DistrictBean address = new DistrictBean();

    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        MyDialog.dismissDialog();
        switch (httpCode) {
            case CODE_GET_ADDRESS:
                ArrayList<DistrictBean> datas = succGetList(json);
                int size = datas.size();
                // Walks the list until the first non-default entry, and each default entry before
                // it becomes address. For [default A, B], A is stored and sent, then B stops the
                // loop after A is sent again. For [B, …] the empty bean is sent, and an empty list
                // sends nothing. The size is always the full list count.
                for (int i = 0; i < datas.size(); i++) {
                    if (!datas.get(i).isIs_default()) {
                        f1.setAddress(address, size);
                        f2.setAddress(address, size);
                        break;
                    }
                    address = datas.get(i);
                    f1.setAddress(address, size);
                    f2.setAddress(address, size);

                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
        // Mirrors the pager position onto the radio group, so a swipe updates the toggle.
        group.check(position == 0 ? R.id.group1 : R.id.group2);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.group1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.group2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request code 0 calls paySucc either way, but without RESULT_OK
        // only when no EventBus event has already set isEventHandl; in that case eventHandleMethod
        // does the handling.
        if (resultCode == -1) {
            System.out.println("activity back");
            switch (requestCode) {
                case 0:
                    paySucc();
                    break;
                default:
                    break;
            }
        } else {
            if (!isEventHandl && requestCode == 0) {// 直接返回
                paySucc();
            }
        }
    }

    @Override
    public void onEvent(String msg) {
        // A plain string event equal to this class name counts as a finished payment.
        if (ChouGiftActivity.class.getName().equals(msg))
            paySucc();
    }

    /**
     * Only records the event; the result code is acted on later in eventHandleMethod.
     */
    public void onEventMainThread(EventBusEvent event) {
        System.out.println("code " + event.obj.toString());
        isEventHandl = true;
        this.event = event;
    }

    EventBusEvent event = null;

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        if (event != null) {
            String code = event.obj.toString();
            // Cleared before use, so each stored event is handled once.
            event = null;
            // "0", "-2" and "-1" all lead to paySucc; the last two first show a cancel or failure
            // toast.
            if (code.equals("0")) {
                paySucc();
            } else if (code.equals("-2")) {
                showToast("已取消支付");
                paySucc();
            } else if (code.equals("-1")) {
                showToast("支付失败");
                paySucc();
            } else if (ChouGiftActivity.class.getName().equals(code)) {
                showToast("ChouGiftActivity");
            }
        }

    }

    private String shareUrl = "";
    private String msgReson = "";

    @Override
    public void paySucc() {
        // The current page decides the source fragment and the FROM value of 1 or 2. On page 0 the
        // address extra is null when the fragment's show-address box is checked. Only the part of
        // the upload URL before the first comma is shared, so "a,b" gives "a".
        if (viewPager.getCurrentItem() == 0) {
            ChouGiftFragment f = (ChouGiftFragment) list.get(0);
            shareUrl = f.getUploadUrl().split(",")[0];
            msgReson = f.getEt_gift_message().getText().toString();
            startActivity(new Intent(this, DealChouCommitSuccActivity.class)
                    .putExtra(DistrictBean.class.getName(), f.getShowAddress().isChecked() ? null : f.getAddress())
                    .putExtra("sn", PreferencesUtils.getString(this, "sn"))
                    .putExtra(Goods.class.getName(), goods)
                    .putExtra("msgReson", msgReson)
                    .putExtra("shareUrl", shareUrl)
                    .putExtra(Config.FROM, 1)

            );
        } else {
            IWantChouFragment iw = (IWantChouFragment) list.get(1);
            shareUrl = iw.getUploadUrl().split(",")[0];
            msgReson = iw.getEt_gift_message().getText().toString();
            startActivity(new Intent(this, DealChouCommitSuccActivity.class)
                    .putExtra(DistrictBean.class.getName(), ((IWantChouFragment) list.get(1)).getAddress())
                    .putExtra("sn", PreferencesUtils.getString(this, "sn"))
                    .putExtra(Goods.class.getName(), goods)
                    .putExtra("msgReson", msgReson)
                    .putExtra("shareUrl", shareUrl)
                    .putExtra(Config.FROM, 2)

            );
        }

    }

    @Override
    public void payfailure() {
        // A failed payment opens the same follow-up screen as a successful one.
        paySucc();
    }

    @Override
    public void cancleOrder() {
        // A cancelled order also opens the same follow-up screen as a successful one.
        paySucc();
    }
}
