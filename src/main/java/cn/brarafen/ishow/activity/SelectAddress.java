/*
 * Lists the user's saved shipping addresses from the server and lets them check one to edit or,
 * when opened for a choice, tap one to return it. getData reads the caller's current address from
 * the intent and requests the first page. succ code 1 appends the results to addresList, rebuilds
 * isSelected so only the address matching the caller's id starts checked, and installs a fresh
 * AdressAdapter. The adapter's checkboxes keep isSelected and beSelectedData to at most one entry,
 * which the edit button hands to AddGoodAdress. An event naming AddGoodAdress makes
 * eventHandleMethod clear the list and fetch it again.
 */
package cn.brarafen.ishow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.AddAdress;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.EventUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址页面
 */
public class SelectAddress extends BaseFragmentScrollViewActivity<DistrictBean> implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.btn_left)
    private ImageView iv_back;
    @ViewInject(R.id.textView1)
    private TextView tvTilte;
    @ViewInject(R.id.right_text)
    private TextView tvEditext;
    @ViewInject(R.id.tv_add_adr)
    private TextView tvAdd;
    @ViewInject(R.id.layout_add_addres)
    private LinearLayout linear_layout;
    @ViewInject(R.id.iv_add_adr)
    private ImageView ivAdd;
    @ViewInject(R.id.lvAddress)
    private ListView lvAdress;

    /**
     * Row index of the tapped address. It stays 0 until onItemClick, so succ flags the first
     * address as default, and a code-2 reply returns the first entry unless a row was tapped.
     */
    private int tempPosition = 0;
    /**
     * Set by onItemClick; decides whether a code-2 reply closes the page with the address or posts
     * an event naming ChouedActivity.
     */
    private boolean isFinish = false;
    private AddAdress addAdress = null;
    private RelativeLayout adressLayout;
    private ArrayList<DistrictBean> addresList = new ArrayList<DistrictBean>();
    private AdressAdapter adapter;

    /**
     * Checked state per row index of addresList, rebuilt on each successful fetch; the checkbox
     * handler keeps at most one value true.
     */
    private Map<Integer, Boolean> isSelected;

    /**
     * The checked address, holding zero or one entry and mirroring the true entry in isSelected;
     * the edit button needs it non-empty.
     */
    private List<DistrictBean> beSelectedData = new ArrayList<DistrictBean>();
    private static final int UPDATE = 2;

    private DistrictBean districtBean = null;
    /**
     * Address the caller passed in, read in getData. Its id picks the row checked at first and
     * supplies the ID extra when editing.
     */
    private DistrictBean districtBean_2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ViewUtils.inject(this);
        // A caller identifying itself as ChouedActivity gets row taps that return an address at
        // once; succ also attaches this listener for any other non-null FROM.
        if (ChouedActivity.class.getName().equals(getIntent().getStringExtra(Config.FROM))) {
            lvAdress.setOnItemClickListener(this);
            lvAdress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lvAdress.setFocusable(false);
        }
        intView();
        getData();
    }

    EventBusEvent event = null;

    /**
     * Does no work on the event itself: it keeps the event and sets the inherited isEventHandl
     * flag, and eventHandleMethod acts on it.
     */
    public void onEventMainThread(EventBusEvent event) {
        System.out.println("code " + event.obj.toString());
        isEventHandl = true;
        this.event = event;
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        if (event != null) {
            String code = event.obj.toString();
            if (AddGoodAdress.class.getName().equals(code)) {// 添加完地址不用finish,继续选择地址
                // The list is cleared before refetching because succ appends with addAll; without
                // this every address would show twice.
                addresList.clear();
                getData();// 刷新地址
                if (adapter != null) {// no adapter yet when the list was empty
                    adapter.notifyDataSetChanged();
                }
                beSelectedData.clear();// 清空已选的地址
            }
        }
    }

    @SuppressWarnings("unused")
    private void intViewForm() {
        tvTilte.setVisibility(View.VISIBLE);
        tvTilte.setTextColor(getResources().getColor(R.color.backColor));
        tvTilte.setText("选择收货地址");
        ((CheckBox) LayoutInflater.from(this).inflate(R.layout.item_address, null).findViewById(R.id.cb_adress))
                .setVisibility(View.GONE);
        linear_layout.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    // 点击编辑的页面,编辑收货地址
    private void intView() {
        tvTilte.setVisibility(View.VISIBLE);
        tvTilte.setTextColor(getResources().getColor(R.color.backColor));
        tvTilte.setText("编辑收货地址");
        tvEditext.setVisibility(View.VISIBLE);
        tvEditext.setTextColor(getResources().getColor(R.color.green));
        tvEditext.setText("编辑");
        adressLayout = (RelativeLayout) findViewById(R.id.layout_adress);
        linear_layout.setOnClickListener(this);
        db = DbUtils.create(this);
        iv_back.setOnClickListener(this);
    }

    private void getData() {
        // Reread on every refresh, so the caller's address is still the one checked at first after
        // a new address is added.
        districtBean_2 = (DistrictBean) getIntent().getSerializableExtra(DistrictBean.class.getName());
        ServerAddress();
    }

    private void ServerAddress() {
        JSONObject json = new JSONObject();
        try {
            // Only the first page of Config.pageSize entries is requested; the request is still
            // sent if filling the JSON fails.
            json.put("pageNo", 1);
            json.put("pageSize", Config.pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code 1 routes the reply to the first branch of succ.
        HttpTool.post(this, json, Config.GET_ADDRESS, this, 1, true, R.string.loading, true);
    }

    @Override
    public void succ(String json, int httpCode) {
        super.succ(json, httpCode);
        switch (httpCode) {
        case 1:
            Log.e("getAddressJosn", json.toString());
            // An empty reply leaves the list, adapter and edit button untouched, so the edit
            // button has no listener until some address loads.
            if (!succGetList(json).isEmpty()) {
                addresList.addAll(succGetList(json));
                if (isSelected != null) {
                    isSelected = null;
                }
                isSelected = new HashMap<Integer, Boolean>();
                // Every index gets an entry because the checkbox handler unboxes
                // isSelected.get(position) for each row. Example: three addresses where the second
                // matches the caller's id gives {0=false, 1=true, 2=false}, with beSelectedData
                // holding that address.
                for (int i = 0; i < addresList.size(); i++) {
                    isSelected.put(i, false);
                    if (districtBean_2 != null && addresList.get(i).getId() == districtBean_2.getId()) {
                        isSelected.put(i, true);
                        beSelectedData.add(addresList.get(i));
                    }
                }
                addresList.get(tempPosition).setIs_default(true);
                // A new adapter is built on each fetch instead of reusing the old one.
                adapter = new AdressAdapter(SelectAddress.this, addresList, R.layout.item_address);
                adapter.setmDatas(addresList);
                lvAdress.setAdapter(adapter);
                if (getIntent().getStringExtra(Config.FROM) != null) {
                    lvAdress.setOnItemClickListener(this);
                }
                tvEditext.setOnClickListener(this);
            }

            break;

        // Reply to an address update sent with request code 2, as upDateAddress sends it.
        case 2:
            if (isFinish) {
                Intent data = new Intent();
                data.putExtra(DistrictBean.class.getName(), addresList.get(tempPosition));
                data.putExtra(SelectAddress.class.getName(), SelectAddress.class.getName());
                setResult(RESULT_OK, data);
                finish();
            } else {
                EventUtils.postMainMethod(ChouedActivity.class.getName());
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_add_addres:// 点击选择地址界面添加收货地址
            startActivity(new Intent(this, AddGoodAdress.class));
            break;
        case R.id.btn_left:// 关闭当前页面,回到上一个页面
            finish();
            break;
        case R.id.right_text:// 进入只可以编辑该地址,不可以新增
            // Opens AddGoodAdress in edit mode for the checked address; the FROM extra tells it
            // which caller started the edit.
            if (beSelectedData.size() > 0) {
                Intent intent = new Intent(this, AddGoodAdress.class);
                intent.putExtra(Config.NAME, beSelectedData.get(0));
                // The NAME extra carries the checked address, but the ID extra comes from the
                // address passed in by the caller (none when opened from the 'me' settings).
                intent.putExtra(Config.ID, districtBean_2 == null ? 0 : districtBean_2.getId());// 传入id,更新地址
                if (ChouedActivity.class.getName().equals(getIntent().getStringExtra(Config.FROM))) {
                    intent.putExtra(Config.FROM, ChouedActivity.class.getName());
                } else {
                    intent.putExtra(Config.FROM, SelectAddress.class.getName());
                }
                startActivity(intent);
            } else {
                showToast("您没有选择要编辑的地址");
            }
            break;
        }
    }

    /**
     * 将数据封装返回
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the tapped address as a DistrictBean extra under its class name, the key
        // SelectGiftActivity reads in onActivityResult.
        tempPosition = position;
        isFinish = true;
        Intent intent = new Intent();
        intent.putExtra(DistrictBean.class.getName(), addresList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 更新服务器:修改了默认地址;
     * 
     * @param position
     */
    private void upDateAddress(int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", addresList.get(position).getId());
            json.put("address", addresList.get(position).getAddress());
            json.put("area", addresList.get(position).getArea());
            json.put("area_id", addresList.get(position).getId());
            json.put("consignee", addresList.get(position).getConsignee());
            json.put("zip_code", "");
            json.put("phone", addresList.get(position).getPhone());
            json.put("is_default", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.post(this, json, Config.UPDATE_ADDRESS, this, 2, true, R.string.loading, true);
    }

    /**
     * Binds one address per row and drives single selection through the activity's isSelected map
     * and beSelectedData list.
     */
    class AdressAdapter extends CommonAdapter<DistrictBean> {
        CheckBox cb_adress;
        RelativeLayout layout_adress;
        Context context;

        public AdressAdapter(Context context, ArrayList<DistrictBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            this.context = context;
        }

        @Override
        public void convert(ViewHolder helper, DistrictBean item, final int position, final ArrayList<DistrictBean> mDatas) {
            ((TextView) helper.getView(R.id.tvName)).setText(item.getConsignee());
            ((TextView) helper.getView(R.id.tvPhone)).setText(item.getPhone());
            ((TextView) helper.getView(R.id.tvAdress)).setText(item.getArea() + item.getAddress());

            cb_adress = (CheckBox) helper.getView(R.id.cb_adress);
            layout_adress = (RelativeLayout) helper.getView(R.id.layout_adress);
            // Non-focusable children let the ListView still deliver row clicks to onItemClick.
            cb_adress.setFocusable(false);
            layout_adress.setFocusable(false);
            // The tag holds the row index, which the click handler reads back to log that address.
            cb_adress.setTag(position);
            cb_adress.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Toggles this row and clears all others, so at most one row stays checked.
                    // Tapping a checked row unchecks it and leaves beSelectedData empty. Tapping
                    // row 2 while row 1 is checked leaves only row 2 true, and beSelectedData
                    // holds row 2's address.
                    boolean cu = isSelected.get(position);
                    if (cu) {
                        cu = false;
                    } else {
                        cu = true;
                    }
                    for (Integer p : isSelected.keySet()) {
                        isSelected.put(p, false);
                    }
                    isSelected.put(position, cu);
                    notifyDataSetChanged();
                    beSelectedData.clear();
                    if (cu) {
                        beSelectedData.add(mDatas.get(position));
                        Log.e("beselectData", beSelectedData.get(0).toString() + "---");
                        layout_adress.setTag(position);
                    }
                    if (beSelectedData.size() > 0) {
                        Log.e("chanDefault", addresList.get((Integer) v.getTag()).toString());
                    }
                }
            });
            // Checked state comes from isSelected on every bind, since a reused row view would
            // otherwise keep another row's state.
            cb_adress.setChecked(isSelected.get(position));
            if (isSelected.get(position)) {

            }
        }
    }
}
