/*
 * Shows one product's detail page inside a pull-to-zoom scroll view and drives buying, wishing,
 * favouriting and flash-sale entry from it. onCreate reads the product from the launching intent
 * and builds the zoom header and content, then init wires the widgets and posts a product-info
 * request. The asynchronous replies come back through succ, keyed by an integer request code, and
 * fill the image pager, dot indicator, prices, comment preview and HTML detail. A single Handler
 * serves two jobs: it polls the scroll position after touches to recolour the page and toggle a
 * floating buy bar, and it shows the flash-sale status popup that a one-shot timer asks for.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.GoodsType;
import cn.brarafen.ishow.bean.StoryCoverUrl;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.LikeGoodsFragment;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.fragment.WoGiftFragment;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.imitation.Zxing.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the pager, radio-group, checkbox and touch listeners itself, so each of those widgets
 * reports back to this activity.
 */
public class GoodsInfoActivity extends BaseFragmentScrollViewActivity<Goods> implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    private static final int HTTP_DELECT_GIFT = 0;
    /**
     * Replaced first by the intent extra in onCreate and again by the parsed server reply, so it
     * can be null until the info request succeeds.
     */
    private Goods goods = new Goods();
    private CheckBox correct;
    private ViewPager viewPager;
    @ViewInject(R.id.go_to_buy)
    private TextView go_to_buy;
    @ViewInject(R.id.add_wish)
    private TextView tv_add_wish;//添加到心愿
    @ViewInject(R.id.chou)
    private TextView chou;
    /**
     * Class name or tag of the screen that opened this page; it decides analytics marks, hides the
     * bottom bar for gift pickers and turns on flash-sale mode when it is "qiang".
     */
    private String from;
    private RadioGroup pointsGroup;
    private TextView goodsName;
    private LinearLayout gift_tofriends;//分享给朋友
    private LinearLayout gift_tofriends_2;//分享给朋友
    @ViewInject(R.id.layout_gift_tofriends)
    private LinearLayout layout_gift_tofriends;//分享给朋友
    private View grayBg;
    private TextView tv_qiang_gou;//强购按钮
    public int gift_id;
    private int payType = 0;
    private boolean isGivingGift = false;

    //评论
    private TextView tvName;
    private CircleImageView iv_head;
    private TextView tvComment;
    private TextView tvTime;
    private TextView tvMore;//更多评论

    View contentView;
    private ArrayList<StoryCoverUrl> urls;
    private WebView webView;
    ScrollView sv;
    private View rootV;

    private PullToZoomScrollViewEx scrollView;

    /**
     * Must run before init, because loadViewForCode creates contentView and grayBg, which init and
     * the scroll handler use.
     */
    private void initPullView() {
        loadViewForCode();
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        // The view pager lives in the pull view's own root, so its click listener is attached
        // through getPullRootView rather than the activity layout.
        ScrollView scrollView2 = scrollView.getPullRootView();
        scrollView2.findViewById(R.id.viewpager).setOnClickListener(this);
    }

    /**
     * Inflates the zoomable header and the scroll content and installs both in the pull-to-zoom
     * view. It reassigns go_to_buy and tv_add_wish to the buttons inside the inflated content, so
     * clicks are bound there rather than to the views injected by ViewUtils.
     */
    private void loadViewForCode() {
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        scrollView.setParallax(true);
        scrollView.setZoomEnabled(true);
        View headView = LayoutInflater.from(this).inflate(R.layout.page_head_goods_info_version_story, null, false);
        grayBg = headView.findViewById(R.id.graybg);
        contentView = LayoutInflater.from(this).inflate(R.layout.page_content_goods_info_version_story, null, false);
        go_to_buy = (TextView) contentView.findViewById(R.id.go_to_buy);
        go_to_buy.setOnClickListener(this);
        tv_add_wish = (TextView) contentView.findViewById(R.id.add_wish);
        tv_add_wish.setOnClickListener(this);
        gift_tofriends = (LinearLayout) contentView.findViewById(R.id.layout_gift_tofriends);
        scrollView.setZoomView(headView);
        scrollView.setScrollContentView(contentView);

        // The header is screen-wide and taller than wide: on a 1080-pixel-wide screen the height
        // is (int)(1080 / 0.85) = 1270 pixels.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(IshowApplication.getPoint().x,
                (int) (IshowApplication.getPoint().x / 0.85f));
        scrollView.setHeaderLayoutParams(headerLayoutParams);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info_version_story_pull_zoom);
        // Fills the @ViewInject fields from the layout just set; it has to follow setContentView.
        ViewUtils.inject(this);
        // Looks first under the Goods class name key; the fallback below covers launchers that use
        // a plain key.
        goods = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
        if (goods == null && getIntent().getSerializableExtra("goods") instanceof Goods) {// the mall's and gift pickers' key
            goods = (Goods) getIntent().getSerializableExtra("goods");
        }
        initPullView();
        init();
    }

    private static final int ADDGIFTWISH = 6;
    private static final int CREATEORDER = 11;
    private int splitNumber;//强购单个数

    /**
     * Posts the product id under request code GET_GOODS_INFO with a loading indicator; the reply
     * is handled by succ, which replaces the goods field.
     */
    public void getGoodsInfo(int goodId) {
        JSONObject o = new JSONObject();
        try {
            o.put("goods_id", goodId);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        HttpTool.post(this, o, Config.GET_GOODS_FROM_ID, this, GET_GOODS_INFO, true, R.string.loading, true);
    }

    private PopupWindow pop;
    private final int CODE_GIVE_MYSELF=1;
    private final int CODE_GIVE_OTHER=2;

    /**
     * Finds the shared widgets, applies the launch mode and finally asks for the product info.
     * When goods is null the id comes from the Config.ID extra, defaulting to 0.
     */
    public void init() {
        rootV = findViewById(R.id.root);
        bottomTitle = findViewById(R.id.title_lin);
        bottomLin = findViewById(R.id.bottom_lin);
        sv = (ScrollView) findViewById(R.id.scrollview);
        sv.setOnTouchListener(this);
        addWish = findViewById(R.id.add_wish);
        from = getIntent().getStringExtra(Config.FROM);
        // Opened from either gift picker, the page is view-only, so the bottom buying bar is
        // hidden; the scroll handler skips the bar toggle for the same origins.
        if (SelectGiftListActivity.class.getName().equals(from) || SelectGiftActivity.class.getName().equals(from)) {
            bottomLin.setVisibility(View.GONE);
        }
        pointsGroup = (RadioGroup) findViewById(R.id.points);
        pointsGroup.setOnCheckedChangeListener(this);
        correct = (CheckBox) findViewById(R.id.correct);
        goodsName = (TextView) findViewById(R.id.goods_name_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnClickListener(this);
        if (goods != null && isHotGoods(goods)) {//礼物
            hideGiveFriend();
        }
        // Flash-sale mode: the share-to-friends row gives way to the flash-sale button, and the
        // floating title becomes the flash-sale title.
        if (goods != null && "qiang".equals(getIntent().getStringExtra(Config.FROM))) {//是强购
            // The per-order split count is passed on to MakeQiangGoodOrder when the user buys.
            splitNumber = getIntent().getIntExtra(Config.DATA, 0);
            findViewById(R.id.layout_gift_tofriends).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_qiang_gou).setVisibility(View.VISIBLE);
            // Missing extras count as started and not over, which is the only state in which the
            // buttons stay clickable.
            isStart = getIntent().getBooleanExtra("start", true);
            isOver = getIntent().getBooleanExtra("over", false);
            // The timer thread cannot touch views, so it only sends message 2; the Handler, made
            // on the main thread, then shows the status popup after 500 ms.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override public void run() {
                    handler.sendEmptyMessage(2);
                }
            }, 500);
            // Swapping bottomTitle here makes the scroll handler show and hide the flash-sale
            // title instead of the ordinary one.
            bottomTitle = findViewById(R.id.qiang_title);
            if (isStart && !isOver) {//开始
                bottomTitle.setOnClickListener(this);
            } else {//结束或者即将开始
                // Before the start or after the end, both flash-sale entries are disabled and lose
                // their listeners, so a tap does nothing.
                View qiang = bottomLin.findViewById(R.id.tv_qiang_gou);
                qiang.setEnabled(false);
                qiang.setOnClickListener(null);
                bottomTitle.setEnabled(false);
                bottomTitle.setOnClickListener(null);
            }
        }
        initWebView();
        getGoodsInfo(goods == null ? getIntent().getIntExtra(Config.ID, 0) : goods.getId());
    }

    private final int GET_GOODS_INFO = 1;
    private boolean isStart;
    private boolean isOver;

    /**
     * Chooses the popup from the flash-sale state: over shows the pop_qiang layout as it is, not
     * yet started swaps in the waiting image and a text giving the start time, and a running sale
     * shows nothing. Both popups close through the dismiss button handled in onClick.
     */
    private void showPopup(final boolean isStart, boolean isOver) {
        if (isOver) {
            View v = getLayoutInflater().inflate(R.layout.pop_qiang, null);
            v.findViewById(R.id.dismiss).setOnClickListener(this);
            pop = MyDialog.showPopup(v, getWindow(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
            pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (!isStart) {
            View v = getLayoutInflater().inflate(R.layout.pop_qiang, null);
            ((ImageView) v.findViewById(R.id.img)).setImageResource(R.drawable.qiang_is_start);
            v.findViewById(R.id.dismiss).setOnClickListener(this);
            TextView desc = (TextView) v.findViewById(R.id.desc);
            StringBuilder builder = new StringBuilder();
            builder = cn.brarafen.ishow.util.ViewUtils.appendStr(builder, "overdul_desc", getString(R.string.qiang_wait_start_desc1));
            builder = cn.brarafen.ishow.util.ViewUtils.appendStr(builder, "overdul_desc", "<br/>将在");
            // The start time is a millisecond extra formatted with the month-day-hour-minute
            // style; a missing extra falls back to 0.
            builder = cn.brarafen.ishow.util.ViewUtils.appendStr(builder, "overdul_time", DateUtils.longToDate(DateStyle.MM_DD_HH_MM_CN.getValue(), getIntent().getLongExtra("startTime", 0)));
            builder = cn.brarafen.ishow.util.ViewUtils.appendStr(builder, "overdul_desc", "开始<br/>");
            builder = cn.brarafen.ishow.util.ViewUtils.appendStr(builder, "overdul_desc", getString(R.string.qiang_wait_start_desc2));
            String str = builder.toString();

            // The highlighted range starts after the first message text and ends before the
            // second, so the colouring covers the part between them that carries the start time.
            cn.brarafen.ishow.util.ViewUtils.setColorText(desc, builder, this, getString(R.string.qiang_wait_start_desc1).length(), str.length() - getString(R.string.qiang_wait_start_desc2).length()).setEnabled(false);
            pop = MyDialog.showPopup(v, getWindow(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
            pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Hides both the activity-level and the content-level go_to_buy views, since the same id can
     * exist in each tree.
     */
    public void hideGiveFriend() {
        findViewById(R.id.go_to_buy).setVisibility(View.GONE);
        contentView.findViewById(R.id.go_to_buy).setVisibility(View.GONE);
    }

    /**
     * The detail HTML comes from the product record and may run scripts, hence JavaScript on.
     * Returning true after loadUrl keeps every tapped link inside this WebView.
     */
    public void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Hides the spinner on the first progress callback; setProgress takes 0 to 10000,
                // so 100 percent maps to 10000.
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                setProgress(progress * 100);
            }
        });
        webView.setFocusable(false);
    }

    /**
     * Only logged-in users are asked; the reply arrives under request code 4 and sets isWish.
     */
    private void getIsWish() {
        if (checkIsLogin()) {
            JSONObject o = new JSONObject();
            try {
                o.put("wedding_id", User.getInstance().getBean(this).getUid());
                o.put("goods_id", goods.id);
                HttpTool.post(this, o, Config.IS_ADD_WISH_GOODS, this, 4, false, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks whether the item is a favourite using type 5, the same type used when adding or
     * removing a favourite; the reply arrives under code 2.
     */
    private void getIsLike() {
        try {
            JSONObject o = new JSONObject();
            o.put("item_id", goods.id);
            o.put("type", 5);
            o.put("favor_type", 0);
            HttpTool.post(this, o, Config.IS_LIKE, this, 2, false, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private boolean isHotGoods(Goods g) {
        return g.is_hot;
    }

    /**
     * Handles every HTTP reply of this activity, picked by the request code passed to
     * HttpTool.post: 1 product info, 2 favourite state, 3 favourite toggle, 4 wish state, 5 wish
     * added. Any parse error is logged and ends handling.
     */
    @Override
    public void succ(String json, int context) {
        System.out.println("json " + json + " httpCode " + context);
        // Loading UI is closed before parsing so it goes away even when the body is not valid
        // JSON.
        dismissLoadingBar();
        MyDialog.dismissDialog();
        try {
            JSONObject obj = new JSONObject(json);
            switch (context) {
                case GET_GOODS_INFO:
                    MyLog("goodInfo", json.toString());
                    if (JsonUtils.getReturnCode(json) == 0) {
                        goods = succGetModle(json);
                        if (goods != null) {
                            if (isHotGoods(goods)) {
                                hideGiveFriend();
                            }
                            // The box is set before its listener is attached, so restoring the
                            // server state does not fire a favourite request.
                            correct.setChecked(goods.is_favor == 1);
                            correct.setOnCheckedChangeListener(this);
                            ((TextView) findViewById(R.id.tui)).setText(goods.recommend);
                            ((TextView) findViewById(R.id.goods_name)).setText(goods.name);
                            goodsName.setText(goods.name);
                            ((TextView) findViewById(R.id.name)).setText(goods.name);
                            ((TextView) findViewById(R.id.price)).setText("￥" + goods.price);
                            TextView tv;
                            (tv = (TextView) findViewById(R.id.old_price)).setText("￥" + goods.cost_price);
                            cn.brarafen.ishow.util.ViewUtils.setMiddleLine(tv);
                            // With no stock the sold-out mark appears, the buy bar is hidden and
                            // isShowTitleBuy turns off the whole scroll handler, so neither the
                            // background nor the floating title changes afterwards.
                            if (goods.goods_number == 0) {
                                findViewById(R.id.is_sale).setVisibility(View.VISIBLE);
                                bottomLin.setVisibility(View.GONE);
                                isShowTitleBuy = false;
                            }
                            ((TextView) findViewById(R.id.has_nums)).setText("剩余" + goods.goods_number + "件");
                            ((TextView) findViewById(R.id.sold_nums)).setText("已售" + goods.sale_count + "件");
                            // img_url is a comma-separated list: "a.jpg,b.jpg" gives two pages,
                            // cover_url "a.jpg" and dots with ids 0 and 1. By String.split rules
                            // an empty img_url still yields one empty entry.
                            String[] images = goods.img_url.split(",");
                            cover_url = images[0];
                            setGoodComment(contentView, goods);
                            ArrayList<GoodsType> themes = new ArrayList<GoodsType>();
                            urls = new ArrayList<StoryCoverUrl>();
                            for (int i = 0; i < images.length; i++) {
                                GoodsType type = new GoodsType();
                                type.img_url = images[i];
                                StoryCoverUrl url = new StoryCoverUrl(type.img_url);
                                urls.add(url);
                                themes.add(type);
                                View v = getLayoutInflater().inflate(R.layout.item_viewpager_point, null);
                                // Each dot's view id equals its page index, which lets
                                // onCheckedChanged use the checked id directly as the pager
                                // position.
                                v.setId(i);
                                pointsGroup.addView(v);
                            }
                            if (images.length > 0) {
                                // Checking id 0 reaches onCheckedChanged, which moves the pager to
                                // the first page and resets currPosition.
                                pointsGroup.check(0);
                            }
                            viewPager.setAdapter(new MyViewPager(themes));
                            // The detail is inline HTML with no base URL, so relative links in it
                            // cannot resolve against a site.
                            webView.loadDataWithBaseURL(null, goods.detail, "text/html", "utf-8", null);
                        }
                    } else {
                        showToast(JsonUtils.getReturnMsg(json));
                    }
                    break;
                case 2:// is_Like
                    // Attaching the listener only after the state is applied keeps this update
                    // from sending a new favourite request.
                    if (obj.getInt(Config.CODE) == 0) {
                        correct.setChecked(obj.getInt(Config.DATA) == 1);
                        correct.setOnCheckedChangeListener(this);
                    }
                    break;

                case 3:
                    if (JsonUtils.getReturnCode(json) == 0) {
                        EventUtils.postMainMethod(WoFragment_new.class.getName());
                        EventUtils.postMainMethod(LikeGoodsFragment.class.getName());
                        // Toggles between 1 and -1; only 1 counts as favoured, so -1 and 0 both
                        // count as not favoured.
                        if (goods.getIs_favor() == 1) {
                            goods.setIs_favor(-1);
                        } else {
                            goods.setIs_favor(1);
                        }
                    } else {
                        // On a failed toggle the box is flipped back silently, leaving
                        // goods.is_favor unchanged.
                        changeBeforeState(correct);
                    }
                    break;
                case 4:
                    try {
                        // Stores the server's data field as the wish state; a missing field is
                        // logged and isWish keeps its previous value.
                        isWish = new JSONObject(json).getInt("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    Log.e("wishTag", json.toString());
                    // Only success marks the item as wished, but the server message is shown
                    // either way and the wish and gift screens are told to refresh.
                    if (JsonUtils.getReturnCode(json) == 0) {
                        isWish = 1;
                    }

                    showToast(JsonUtils.getReturnMsg(json));
                    EventUtils.postMainMethod(WishActivity.class.getName());
                    EventUtils.postMainMethod(WoGiftFragment.class.getName());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the single comment preview from the product. An empty comment time is taken as no
     * comment, and the whole comment block is hidden.
     */
    private void setGoodComment(View view, Goods good) {
        tvName = (TextView) view.findViewById(R.id.name);
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);//圆形
        iv_head.setBorderColor(ContextCompat.getColor(this, R.color.white));
        tvComment = (TextView) view.findViewById(R.id.comment);
        tvTime = (TextView) view.findViewById(R.id.time);

        tvMore = (TextView) view.findViewById(R.id.more_comment);
        tvMore.setOnClickListener(this);
        if (!StringUtils.isEmpty(good.getComment().getTime())) {
            IshowApplication.getBitmapUtils().displayHead(iv_head, good.getComment().getHead());
            tvName.setText(good.getComment().getName() + "");
            tvComment.setText(good.getComment().getContent() + "");
            tvTime.setText(good.getComment().getTime());
        } else {
            findViewById(R.id.say_root).setVisibility(View.GONE);
        }
    }

    private int currPosition = 0;
    private String hengda = "http://mp.weixin.qq.com/s?__biz=MzI1NzA1MDgxMQ==&mid=401110481&idx=1&sn=6bc80504fd3e187666d819e1034e3a95#rd";
    private String cover_url = "";
    PopupWindow popupWindow;

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the dots and currPosition in step with swipes. This and the radio-group listener call
     * each other; the cycle ends because neither widget reports a selection that is already
     * current.
     */
    public void onPageSelected(int position) {
        pointsGroup.check(position);
        currPosition = position;
    }

    /**
     * Logs an analytics mark by origin, then sends an add or remove request. A user who is not
     * logged in sees the box flipped back and nothing is sent.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (SubjectActivity.class.getName().equals(from)) {
            UmUtils.mark(this, R.string.m20410);
        } else if ("hot".equals(from)) {
            UmUtils.mark(this, R.string.m20413);
        }
        if (!checkIsLogin()) {
            changeBeforeState(buttonView);
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("item_id", goods.id);
            o.put("type", 5);
            // The choice is made from the new checked state of the box; the server reply under
            // code 3 then flips goods.is_favor.
            if (isChecked) {
                HttpTool.post(this, o, Config.ADDFAVORURL, this, 3, false, null, false);
            } else {
                HttpTool.post(this, o, Config.CANFAVORURL, this, 3, false, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaching the listener first keeps the reverting setChecked from calling onCheckedChanged
     * and posting another favourite request.
     */
    public void changeBeforeState(CompoundButton buttonView) {
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(!buttonView.isChecked());
        buttonView.setOnCheckedChangeListener(this);
    }

    String balanceString;
    private String prepayId;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        } else {
            switch (v.getId()) {
                case R.id.viewpager://跳到大图
                    // Opens the full-screen gallery on the page now shown, passing all image URLs
                    // and the current index.
                    startActivity(new Intent(this, PicViewpagerActivity.class).putExtra(StoryCoverUrl.class.getName(), urls).putExtra("p", currPosition));
                    break;
                case R.id.go_to_buy:
                    // Buy(1) and Buy(0) share one path; the argument is forwarded to the order
                    // screen as Config.DATA.
                    Buy(1);//立即下单
                    break;
                case R.id.add_wish:
                    Buy(0);
                    break;
                case R.id.chou:
                    if (checkIsLogin()) {
                        startActivity(new Intent(this, ChouGiftActivity.class).putExtra(Goods.class.getName(), goods).putExtra(Config.FROM, GoodsInfoActivity.class.getName()));
                    }
                    break;
                case R.id.qiang_title:
                    if (checkIsLogin()) {
                        startActivity(new Intent(this, MakeQiangGoodOrder.class).putExtra(Goods.class.getName(), goods).putExtra(Config.DATA, splitNumber));
                    }
                    break;
                case R.id.hengda_ok:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The confirm button of the not-yet-started popup closes it and opens the
                    // fixed article address in a WebViewActivity.
                    startActivity(new Intent(this, WebViewActivity.class).putExtra("url", hengda));
                    break;
                case R.id.more_comment:
                    startActivity(new Intent(this, GoodofCommentActivity.class).putExtra(Goods.class.getName(), goods));
                    break;
                case R.id.iv_story:
                    startActivity(new Intent(this, PicViewpagerActivity.class).putExtra(StoryCoverUrl.class.getName(), urls).putExtra("p", currPosition));
                    break;
                case R.id.tv_qiang_gou:
                    if (checkIsLogin()) {
                        startActivity(new Intent(this, MakeQiangGoodOrder.class).putExtra(Goods.class.getName(), goods).putExtra(Config.DATA, splitNumber));
                    }
                    break;
                case R.id.hengda_close:
                    popupWindow.dismiss();
                    break;
                case R.id.dismiss:
                    if (pop != null) {
                        pop.dismiss();
                    }
                    break;
                case R.id.cancel:
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    /**
     * Requires a loaded product and a logged-in user. Hot items cannot be bought alone: before
     * their start they show a popup, after it a toast saying they need group funding. Other items
     * open the group-gift screen when isGivingGift is set and the order screen otherwise.
     */
    private void Buy(int style) {
        if (goods != null && checkIsLogin()) {
            if (isHotGoods(goods)) {
                // An is_start of 0 is read as not started, which leads to the popup whose buttons
                // are handled as hengda_close and hengda_ok.
                if (goods.is_start == 0) {
                    UmUtils.mark(this, R.string.m20717);
                    View pop = getLayoutInflater().inflate(
                            R.layout.pop_hengda, null);
                    pop.findViewById(R.id.hengda_close)
                            .setOnClickListener(this);
                    pop.findViewById(R.id.hengda_ok).setOnClickListener(this);
                    popupWindow = MyDialog.showPopup(pop,
                            getWindow());
                    popupWindow.showAtLocation((View) findViewById(R.id.root),
                            Gravity.CENTER, 0, 0);
                } else {
                    showToast("活动商品需要凑份子哦..");
                }
            } else {
                if (isGivingGift) {
                    startActivity(new Intent(this, TogetherToGift.class).putExtra(Config.NAME, goods));
                } else {
                    startActivity(new Intent(this, MakeSureDealActivity.class).putExtra(Goods.class.getName(), goods).putExtra(
                            Config.FROM, GoodsInfoActivity.class.getName()).putExtra(Config.DATA, style));
                }

            }
        }
    }

    /**
     * Builds a one-piece gift wish from the product with the first image as cover and posts it
     * under request code ADDGIFTWISH; isMyself is sent as is_self.
     */
    private void addGiftWish(int isMyself) {
        try {
            JSONObject o = new JSONObject();
            o.put("type", 1);
            o.put("gift_name", goods.name);
            o.put("gift_number", 1);
            o.put("gift_describe", goods.recommend);
            o.put("is_join_buy", 0);
            o.put("gift_price", goods.price);
            o.put("goods_id", goods.id);
            o.put("cover_url", goods.img_url.split(",")[0]);
            o.put("is_self",isMyself);
            HttpTool.post(this, o, Config.ADDGIFTURL, this, ADDGIFTWISH, false, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at -1, meaning the server has not answered yet.
     */
    private int isWish = -1;// 0 1 是未上心愿，上了心愿

    /**
     * Pager adapter with one page per image URL; each page is inflated on demand and removed when
     * the pager drops it.
     */
    private class MyViewPager extends PagerAdapter {
        ArrayList<GoodsType> types;

        public MyViewPager(ArrayList<GoodsType> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated view is itself the key returned by instantiateItem, so identity is the
            // right test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View iv = getLayoutInflater().inflate(R.layout.page_goods_info_imageview, null);
            // Loads the image asynchronously into the page's image view by URL.
            IshowApplication.getBitmapUtils().display(iv.findViewById(R.id.image), types.get(position).img_url);
            container.addView(iv);
            return iv;
        }
    }

    /**
     * The inline buy bar; its position on screen is compared with bottomTitle to decide when the
     * floating bar shows.
     */
    private View bottomLin;
    /**
     * Cleared for sold-out items; while false the scroll messages are ignored.
     */
    private boolean isShowTitleBuy = true;
    private View addWish;
    /**
     * Reused buffers for getLocationOnScreen, so each scroll check allocates nothing.
     */
    int[] location = new int[2];
    int[] location2 = new int[2];
    private View bottomTitle;
    private int lastY = 0;
    /**
     * An arbitrary message code for scroll checks, apart from the code 2 used for the flash-sale
     * popup.
     */
    private int touchEventId = -9983761; //滚动检测消息的标识
    /**
     * Scroll checks poll every 5 ms until two readings of the scroll offset agree, then stop. Each
     * poll that sees movement recolours the page and toggles the floating title.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == touchEventId && isShowTitleBuy) {

                if (lastY != sv.getScrollY()) {
                    // 当滚动的最后一次y等于滚动的y时便认为停止了滚动,否则y赋值给scrollY
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId,
                            sv), 5);
                    lastY = sv.getScrollY();
                    goodsName.getLocationOnScreen(location3);
                    // The threshold is two-thirds of the screen height with integer steps: on a
                    // 1920-pixel screen 1920 / 3 * 2 = 1280. Once the title row rises above it the
                    // page turns grey and the header overlay shows.
                    if (location3[1] < IshowApplication.getPoint().y / 3 * 2) {
                        contentView.setBackgroundColor(ContextCompat.getColor(GoodsInfoActivity.this, R.color.c858585));
                        scrollView.setBackgroundColor(ContextCompat.getColor(GoodsInfoActivity.this, R.color.c858585));
                        grayBg.setVisibility(View.VISIBLE);
                    } else {
                        scrollView.setBackgroundColor(ContextCompat.getColor(GoodsInfoActivity.this, R.color.white));
                        contentView.setBackgroundColor(ContextCompat.getColor(GoodsInfoActivity.this, R.color.transparent));
                        grayBg.setVisibility(View.GONE);
                    }
                    // Gift-picker launches hide the buy bar, so the floating title is never
                    // toggled for them.
                    if (SelectGiftListActivity.class.getName().equals(from) || SelectGiftActivity.class.getName().equals(from)) {
                        return;
                    }
                    bottomLin.getLocationOnScreen(location);
                    bottomTitle.getLocationOnScreen(location2);
                    // Once the inline bar reaches or passes above the floating title on screen the
                    // floating title is shown, so one buy control stays in view.
                    if (location[1] <= location2[1]) {
                        bottomTitle.setVisibility(View.VISIBLE);
                    } else {
                        bottomTitle.setVisibility(View.GONE);
                    }
                }
            } else if (msg.what == 2) {
                // Reads the activity fields rather than any message data, so the popup reflects
                // the state read in init.
                showPopup(GoodsInfoActivity.this.isStart, GoodsInfoActivity.this.isOver);
            }
        }
    };
    private Timer timer;

    /**
     * Stops the timer and clears every queued message so neither a scroll check nor the popup runs
     * against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    int[] location3 = new int[2];

    /**
     * A move or a lift schedules a scroll check 5 ms later; the lift matters because fling
     * scrolling continues after the finger leaves. Returning false lets the ScrollView still get
     * the events.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            //手动抬起的时候也要做延时处理
            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
        }
        return false; //这里注意不要拦截事件
    }


    /**
     * Records a leave event by origin before closing; the back button in onClick also ends here.
     */
    @Override
    public void finish() {
        if (SubjectActivity.class.getName().equals(from)) {
            UmUtils.mark(this, R.string.m20411);
        } else if ("hot".equals(from)) {
            UmUtils.mark(this, R.string.m20416);
        }
        super.finish();
    }

    /**
     * Dot ids equal page indexes, set when the dots are built, so the checked id is used directly
     * as the page to show.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        viewPager.setCurrentItem(checkedId);
        currPosition = checkedId;
    }
}
