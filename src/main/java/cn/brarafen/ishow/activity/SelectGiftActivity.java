/*
 * Collects the gifts and shipping address for a new story and submits them in two server steps.
 * The gift list starts from a Goods extra or empty. It grows through SelectGiftListActivity
 * results or onNewIntent and shrinks through the swipe delete menu. The address comes from the
 * intent or from an AddGoodAdress or SelectAddress result. Pressing next posts the list with
 * request code 1; succ then takes the returned gift_ids and calls createStory, whose code-2 reply
 * opens EditStoryImagesActivity with the new story id. Both requests compute the same type value
 * from isActivity or the checked radio button.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SelectGiftNumsAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MySwipeMenuListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its click, result and reply handlers share selectGoods, address, isActivity and giftIds, so each
 * step reads what the previous one stored.
 */
public class SelectGiftActivity extends BaseFragmentActivity<Object, View> {

    MySwipeMenuListView mListView;
    private SelectGiftNumsAdapter adapter;

    /**
     * Request code for both address screens started by addAddress; onActivityResult matches it to
     * read the returned address.
     */
    private final int REQUEST_CODE_ADDRESS = 3;

    ArrayList<Goods> selectGoods = new ArrayList<Goods>();
    private DistrictBean address;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView addressTv;
    private View addAddressFrame;
    /**
     * Set only when the screen is opened from GoodsInfoActivity, and forwarded to
     * SelectGiftListActivity; otherwise it stays null.
     */
    private String tagFrom = null;// 从哪个页面activity过来...
    /**
     * True when the first gift is a hot item; it removes the add-gift footer and forces type 8 in
     * both requests.
     */
    boolean isActivity = false;// 是否是特殊的活动类型
    /**
     * gift_ids returned by the gift-list request, kept so the story reply can pass them on.
     */
    private String giftIds = "";
    RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_give);

        initViews();
        UmUtils.mark(this, R.string.m20739);
        if (GoodsInfoActivity.class.getName().equals(getIntent().getStringExtra(Config.FROM))) {
            tagFrom = getIntent().getStringExtra(Config.FROM);
            UmUtils.mark(this, R.string.m20717);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("newIntent");
        // A Goods delivered to a running instance is appended; the adapter already exists because
        // onCreate ran initListView.
        Goods newGoods = (Goods) intent.getSerializableExtra(Goods.class.getName());
        if (newGoods == null)
            return;
        selectGoods.add(newGoods);
        adapter.setmDatas(selectGoods);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        super.initViews();
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        UmUtils.mark(this, R.string.m20718);
        nameTv = (TextView) findViewById(R.id.name);
        phoneTv = (TextView) findViewById(R.id.phone);
        addressTv = (TextView) findViewById(R.id.address);
        addAddressFrame = findViewById(R.id.add_address_frame_root);

        // A preset address is shown at once, and the frame for adding one is hidden.
        address = (DistrictBean) getIntent().getSerializableExtra(DistrictBean.class.getName());
        if (address != null)
            initAddress(address);

        initListView();
    }

    private void initAddress(DistrictBean address) {
        nameTv.setText(address.getConsignee());
        phoneTv.setText(address.getPhone());
        addressTv.setText(address.getArea() + address.getAddress());
        addAddressFrame.setVisibility(View.GONE);
    }

    private int dp2px(int dp) {
        // Converts using the display density and truncates: 45 dp at density 1.5 gives 67.5, cast
        // to 67 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    private void initListView() {
        mListView = (MySwipeMenuListView) findViewById(R.id.listview);

        Goods g = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
        if (g != null) {// 从缺货活动页面添加的,不能修改添加礼物的页面
            selectGoods.add(g);
            // 活动礼物不显示添加礼物的入口
            if (!isHotGoods(g)) {
                View v = getLayoutInflater().inflate(R.layout.page_add_gift, null);
                v.findViewById(R.id.add_gift).setOnClickListener(this);
                // The footer is added before setAdapter, which older ListView versions require.
                mListView.addFooterView(v);
            } else {
                isActivity = true;
            }
        } else {// 从其他页面进入的,方便修改礼物列表
            View v = getLayoutInflater().inflate(R.layout.page_add_gift, null);
            v.findViewById(R.id.add_gift).setOnClickListener(this);
            mListView.addFooterView(v);
        }

        // Later code hands replaced lists to the adapter through setmDatas, since onActivityResult
        // can reassign selectGoods to a new list.
        mListView.setAdapter(adapter = new SelectGiftNumsAdapter(this, selectGoods,
                R.layout.item_select_gift_nums));

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.f46f74);

                // set item width
                deleteItem.setWidth(dp2px(45));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                try {
                    // Position indexes selectGoods directly; a removal that throws is caught and
                    // only printed, leaving the list unchanged.
                    selectGoods.remove(position);
                    adapter.setmDatas(selectGoods);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.address_relative_root:
            addAddress();
            break;
        case R.id.next:
            UmUtils.mark(this, R.string.m20721);
            if (selectGoods.isEmpty()) {
                showToast("请添加至少一件心仪的礼物..");
                return;
            }

            try {
                JSONObject json = new JSONObject();
                // Outside the hot-item case, type is the checked button's id minus selectgive1
                // plus one, so the radio buttons need consecutive ids: selectgive1 gives 1, and
                // the next id gives 2.
                json.put("type", isActivity ? 8 : radioGroup.getCheckedRadioButtonId() - R.id.selectgive1 + 1);

                JSONArray array = new JSONArray();
                // Reads the adapter's list, which setmDatas keeps equal to selectGoods.
                ArrayList<Goods> tempGoods = adapter.getmDatas();
                for (Goods g : tempGoods) {
                    JSONObject obj = new JSONObject();
                    obj.put("gift_name", g.name);
                    // Each entry is sent with a count of 1.
                    obj.put("gift_number", 1);
                    obj.put("gift_describe", g.decription);
                    obj.put("gift_price", g.price);
                    // Only the first comma-separated image is sent: "a.jpg,b.jpg" becomes "a.jpg".
                    obj.put("cover_url", g.img_url.split(",")[0]);
                    obj.put("excuse", "");
                    obj.put("is_self", 1);
                    obj.put("goods_id", g.id);
                    obj.put("split_number", g.split_number);
                    obj.put("Validity_time", Config.GIFT_DAY);
                    array.put(obj);
                }
                json.put("arr_list", array);
                // Request code 1 sends the reply to succ, which then creates the story.
                HttpTool.post(this, json, Config.ADD_GIFT_LIST, this, 1,
                        true, R.string.commiting, true);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("提交失败，请重试");
            } catch (Error e) {
                e.printStackTrace();
            }
            break;
        case R.id.add_gift:
            UmUtils.mark(this, R.string.m20719);
            // The current list goes along so that screen can return an edited copy. Its result
            // comes back with request code 11 and is taken by the Goods branch of
            // onActivityResult, which ignores the code.
            startActivityForResult(new Intent(this, SelectGiftListActivity.class).putExtra(Goods.class.getName(), selectGoods).putExtra(Config.FROM, tagFrom), 11);
            break;
        case R.id.address_root:
            addAddress();
            break;
        }
    }

    public void addAddress() {
        // With no address the user must create one. With one, SelectAddress opens with FROM set to
        // ChouedActivity, so tapping a row there returns that address.
        if (address == null) {
            startActivityForResult(new Intent(this, AddGoodAdress.class).putExtra(Config.FROM, ChouedActivity.class.getName()),
                    REQUEST_CODE_ADDRESS);
        } else {
            startActivityForResult(
                    new Intent(this, SelectAddress.class).putExtra(Config.FROM, ChouedActivity.class.getName()),
                    REQUEST_CODE_ADDRESS);
        }
    }

    private boolean isHotGoods(Goods g) {
        return g.is_hot;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Any successful result carrying a Goods list replaces the whole selection, whatever
            // the request code.
            ArrayList<Goods> resultGoods = (ArrayList<Goods>) data.getSerializableExtra(Goods.class.getName());
            if (resultGoods != null) {
                selectGoods = resultGoods;
                adapter.setmDatas(selectGoods);
                adapter.notifyDataSetChanged();
            }

            switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                // 返回 收货地址
                address = (DistrictBean) data.getSerializableExtra(DistrictBean.class.getName());
                initAddress(address);
                break;
            }
        }
    }

    @Override
    public void succ(String json, int httpCode) {
        System.out.println("json " + json);
        try {
            // A nonzero return code dismisses both loaders and shows the server's message instead
            // of going on.
            if (JsonUtils.getReturnCode(json) == 0) {

                switch (httpCode) {
                case 1:// 创建好礼列表成功...
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObj = jsonObject.getJSONObject(Config.DATA);
                    // The ids are saved because the story reply must forward them to
                    // EditStoryImagesActivity.
                    giftIds = dataObj.getString("gift_ids");
                    createStory(giftIds);
                    break;

                case 2:// 创建story成功
                    MyDialog.dismissDialog();
                    JSONObject dataObj1 = new JSONObject(json);
                    // The FROM extra is written twice and the later put wins, so it carries
                    // SelectGiftActivity's name.
                    startActivity(new Intent(this, EditStoryImagesActivity.class).putExtra(Config.ID, dataObj1
                            .getJSONObject(Config.DATA).getInt("story_id")).putExtra("gift_ids", giftIds).putExtra(Config.FROM, getClass().getName()).putExtra(Config.FROM,
                            SelectGiftActivity.class.getName()));
                    break;

                }
            } else {
                dismissLoadingBar();
                MyDialog.dismissDialog();
                showToast(JsonUtils.getReturnMsg(json));
            }
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    // ADD_STORY
    private void createStory(String ids) {

        try {
            JSONObject json = new JSONObject();
            // The story starts with an empty name, description and cover, is_public 2, and a
            // start_time of now in the YYYY_MM_DD_HH_MM_SS style.
            json.put("name", "");
            json.put("desprition", "");
            json.put("cover_url", "");
            json.put("is_public", 2);
            json.put("start_time", DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), System.currentTimeMillis()));
            json.put("gift_ids", ids);

            // Type is computed exactly as in the gift-list request, so both records get the same
            // value.
            if (isActivity) {
                json.put("type", 8);
            } else {
                json.put("type", radioGroup.getCheckedRadioButtonId() - R.id.selectgive1 + 1);
            }

            // Request code 2 routes the reply to the story branch of succ. This post passes false
            // where the gift-list post passes true, and gives its loading text as a literal
            // string.
            HttpTool.post(this, json, Config.ADD_STORY, this, 2, false, "正在提交", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
