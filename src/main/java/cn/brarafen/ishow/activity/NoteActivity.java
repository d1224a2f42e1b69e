/*
 * Shows a wedding's expense book: it fetches all notes, finds the budget note, lists the other
 * notes and shows how much of the budget they use. onCreate binds views, sets up the
 * swipe-to-delete list, then posts the fetch. Every server reply comes back through succ, keyed by
 * request code: 1 for the fetch, 2 for saving the budget, 3 for a delete. The fields ns, allMoney,
 * wantPayNote and delingNote carry state between these replies. Adding or editing a note happens
 * in NoteInfoActivity, and a successful result triggers a fresh fetch.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.NotesAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.bean.Note;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 记账本
 */
public class NoteActivity extends BaseActivity<Note> implements AdapterView.OnItemClickListener,
        MyAlertDialog.MyAlerOperates {
    /**
     * Budget and paid totals are kept as plain text here, and getPercent parses them back into
     * numbers.
     */
    private TextView wantPayTv, payTv, percentTv;
    private View wantPayLin, payLin;
    private WeddingItemBean bean = null;
    private View setWantPay;

    private ProgressBar progressBar;
    private View proFrame;
    private NotesAdapter notesAdapter;
    /**
     * Same list object as the adapter's data after a fetch, so a list position indexes straight
     * into it; it holds no budget note.
     */
    private ArrayList<Note> ns;
    /**
     * Sum of money over every fetched note except the budget note.
     */
    private int allMoney = 0;
    /**
     * delingNote stays set from the swipe click until the code-3 reply. wantPayNote is the budget
     * note, and its presence makes updatePlan update it instead of adding one.
     */
    private Note delingNote, wantPayNote = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        init();
        initListView();
        getNotes();
    }

    /**
     * Each row gets one red delete button. Tapping it sends a delete request, and the row is only
     * removed from the list once the server confirms.
     */
    private void initListView() {
        SwipeMenuListView mListView = (SwipeMenuListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(notesAdapter = new NotesAdapter(this, new ArrayList<Note>(),
                R.layout.item_note));
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.color.f46f74);
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                try {
                    // Position indexes ns directly because ns is the adapter's data; the note is
                    // kept so the code-3 reply knows what to remove.
                    delingNote = ns.get(position);
                    JSONObject o = new JSONObject();
                    o.put("id", delingNote.id);
                    HttpTool.post(NoteActivity.this, o, Config.DEL_NOTE,
                            NoteActivity.this, 3, true, R.string.deling, false);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

    }

    /**
     * Converts dp to pixels with the screen density; for example 90dp on a density-2 screen gives
     * 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    private void init() {
        // The wedding comes from an intent extra keyed by the class name, falling back to the
        // MyWedding singleton when the extra is absent.
        bean = (WeddingItemBean) getIntent().getSerializableExtra(
                WeddingItemBean.class.getName());
        if (bean == null)
            bean = MyWedding.getInstance().getBean(this);
        proFrame = findViewById(R.id.progress_frame);
        setWantPay = findViewById(R.id.set_want_pay_lin);
        wantPayLin = findViewById(R.id.want_pay_money_lin);
        payLin = findViewById(R.id.pay_money_lin);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        percentTv = (TextView) findViewById(R.id.progress_text);
        ((TextView) findViewById(R.id.textView1)).setText(R.string.notebook);
        ImageView iv = (ImageView) findViewById(R.id.btn_right);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.white_add);
        wantPayTv = (TextView) findViewById(R.id.want_pay_text);
        payTv = (TextView) findViewById(R.id.pay_money);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result refetches, whether from adding (request 1) or editing (request 22) a note.
        if (resultCode == RESULT_OK) {
            getNotes();
        }
    }

    @Override
    public void onClick(View v) {

        // Returning before super.onClick means no click is handled at all while there is no
        // wedding.
        if (bean == null) {
            showToast(R.string.not_create_wedding);
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
        // Both budget rows open the same input dialog; the typed amount comes back through
        // makeSure(Object).
        case R.id.set_want_pay_lin:
            MyDialog.showInputSureDialog(this, this, "正在设置预算金额", "输入金额");
            break;
        case R.id.want_pay_money_lin:
            MyDialog.showInputSureDialog(this, this, "正在修改预算金额", "输入金额");
            break;
        case R.id.btn_right:
            Intent it = new Intent(this, NoteInfoActivity.class);
            it.putExtra("id", bean.getId());
            startActivityForResult(it, 1);
            break;
        }
    }

    /**
     * Saves the budget amount as a note with type 0 and the current time. If a budget note is
     * known, it is updated by id. Otherwise a new note with genre 0 is added, which is the marker
     * the fetch uses to pick out the budget. Both paths use request code 2.
     */
    private void updatePlan(String pay) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", 0);
            obj.put("time", DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(),
                    System.currentTimeMillis()));
            obj.put("money", pay);
            obj.put("detail", "");
            if (wantPayNote != null) {
                obj.put("id", wantPayNote.id);
                HttpTool.post(this, obj, Config.UPDATE_NOTE, this, 2, true, "正在设置金额..", false);
            } else {
                obj.put("wedding_id", bean.getId());
                obj.put("genre", 0);
                HttpTool.post(this, obj, Config.ADD_NOTE, this, 2, true, "正在设置金额..", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    private void getNotes() {
        try {
            JSONObject o = new JSONObject();
            o.put("wedding_id", bean.getId());
            HttpTool.post(this, o, Config.GET_NOTES, this, 1, true, "正在更新记账本", true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void succ(String json, int httpCode) {
        super.succ(json, httpCode);
        // Each case matches the request code passed to HttpTool.post.
        switch (httpCode) {
        case 3:
            // A delete is applied locally instead of refetching: the note's money is subtracted
            // and the percentage is recomputed.
            ns.remove(delingNote);
            allMoney -= delingNote.money;
            payTv.setText(allMoney + "");
            getPercent();
            notesAdapter.setmDatas(ns);
            notesAdapter.notifyDataSetChanged();
            break;
        case 1:
            // This local list shadows the field until it is assigned to this.ns below.
            ArrayList<Note> ns = succGet(json);
            allMoney = 0;
            int tempPosition = -1;
            // Notes with genre 0 are budget notes; if several exist, the last one wins. All others
            // add to allMoney.
            for (int i = 0; i < ns.size(); i++) {
                Note n = ns.get(i);
                if (n.genre == 0) {
                    tempPosition = i;
                } else {
                    allMoney += n.money;
                }
            }
            if (tempPosition > -1) {
                // The total is complete before setWantPay runs, because setWantPay shows allMoney
                // and computes the percentage from it.
                setWantPay(ns.get(tempPosition));
                ns.remove(tempPosition);
            }
            this.ns = ns;
            notesAdapter.setmDatas(ns);
            notesAdapter.notifyDataSetChanged();

            this.ns = ns;

            break;
        case 2:
            try {

                JSONObject obj = new JSONObject(json);
                // A code of 0 means the budget was saved, and a refetch shows it; otherwise the
                // server's msg is shown.
                if (obj.getInt("code") == 0) {
                    getNotes();
                } else {
                    showToast(obj.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Usage = paid / budget × 100, read from the budget text. For example, a budget of 10000 and
     * 8500 paid gives 85.0%, progress 85 and the warning style. Below 80% the normal style is
     * used.
     */
    private void getPercent() {
        float wanPay = Float.parseFloat(wantPayTv.getText().toString());
        float pay = Float.parseFloat(allMoney + "");
        float percent = pay / wanPay * 100;
        percentTv.setText(String.format("%.1f", percent) + "%");
        progressBar.setProgress((int) percent);
        if (percent < 80) {
            proFrame.setBackgroundResource(R.drawable.pro_out_normal_bg);
            progressBar.setBackgroundResource(R.drawable.pro_normal_bg);
            progressBar.setProgressDrawable(getResources()
                    .getDrawable(R.drawable.pro_normal));
        } else {
            proFrame.setBackgroundResource(R.drawable.pro_out_warm_bg);
            progressBar.setBackgroundResource(R.drawable.pro_warm_bg);
            progressBar
                    .setProgressDrawable(getResources().getDrawable(R.drawable.pro_warm));
        }
    }

    /**
     * With a note, shows the budget and paid rows and fills them; with null, shows only the prompt
     * to set a budget.
     */
    public void setWantPay(Note note) {
        if (note == null) {
            setWantPay.setVisibility(View.VISIBLE);
            wantPayLin.setVisibility(View.GONE);
            payLin.setVisibility(View.GONE);
        } else {
            wantPayNote = note;
            setWantPay.setVisibility(View.GONE);
            wantPayLin.setVisibility(View.VISIBLE);
            payLin.setVisibility(View.VISIBLE);
            wantPayTv.setText(note.money + "");
            payTv.setText(allMoney + "");
            getPercent();
        }
    }

    @Override
    public void makeSure() {
    }

    @Override
    public void makeSure(Object id) {
        // The dialog's input value becomes the budget amount string.
        updatePlan(id.toString());

    }

    @Override
    public void cancle() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, NoteInfoActivity.class);
        // The tapped note is passed in, which makes NoteInfoActivity edit it instead of adding
        // one.
        it.putExtra("note", ns.get(position));
        startActivityForResult(it, 22);

    }
}
