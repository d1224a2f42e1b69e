/*
 * Form for adding a new expense note to a wedding or editing an existing one. A "note" intent
 * extra means edit mode; otherwise the "id" extra is the wedding to add to. Fields are prefilled
 * in init, the date is picked through DateSetTool, and the sure button posts the note. Any server
 * reply goes through succ to succCommit.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Note;
import cn.brarafen.ishow.common.DateSetTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.DateUtils;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONObject;

/**
 * 添加或修改支出
 */
public class NoteInfoActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener {
    private RadioGroup radioGroup;
    private DateSetTool tool;
    private TextView dateTv;
    private EditText payEt, psEt;
    /**
     * Stays -1 when the caller passes no "id" extra.
     */
    private int id = 0;// 结婚id
    private Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_info);
        tool = new DateSetTool(savedInstanceState, this);
        tool.setOnDateSet(this);
        init();
    }

    private void init() {
        id = getIntent().getIntExtra("id", -1);
        note = (Note) getIntent().getSerializableExtra("note");

        radioGroup = (RadioGroup) findViewById(R.id.btn_list);
        // Buttons are renumbered 1..n so that the checked id is the "type" value sent with the
        // note. The first button is checked at start, or the note's own type when one is edited.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View rb = radioGroup.getChildAt(i);
            rb.setId(i + 1);
        }
        radioGroup.check(note == null ? 1 : note.type);
        psEt = (EditText) findViewById(R.id.edit_ps );
        dateTv = (TextView) findViewById(R.id.date);
        payEt = (EditText) findViewById(R.id.edit_money);
        if (note == null) {
            // A new note defaults to today's date.
            dateTv.setText(DateUtils.longToDate("yyyy-MM-dd", System.currentTimeMillis()));
        } else {
            // A stored time at exactly midnight is shown as just its date part; updatePlan appends
            // " 00:00:00" back on submit.
            if (note.time.contains(" 00:00:00"))
                dateTv.setText(note.time.replace(" 00:00:00", ""));
            else {
                dateTv.setText(note.time);
            }
            payEt.setText(note.money + "");
            psEt.setText(note.detail);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.date:
            tool.show(dateTv);
            break;
        case R.id.sure:
            updatePlan();

            break;
        }
    }

    /**
     * 提交支出记录
     */
    private void updatePlan() {
        // With no money entered, only a toast is shown and nothing is sent.
        if (payEt.getText().toString().isEmpty()) {
            showToast("输入支出金额");
        } else {
            try {
                JSONObject obj = new JSONObject();
                // Sends the renumbered radio id as the type, so the first button sends 1.
                obj.put("type", radioGroup.getCheckedRadioButtonId());
                obj.put("time", dateTv.getText().toString() + " 00:00:00");
                obj.put("money", payEt.getText().toString());
                obj.put("detail", psEt.getText().toString());
                if (note != null) {
                    obj.put("id", note.id);
                    HttpTool.post(this, obj, Config.UPDATE_NOTE, this, 1, true, "正在更新账本..", false);
                } else {
                    obj.put("wedding_id", id);
                    // Genre 1 marks an ordinary expense; NoteActivity treats genre 0 as the
                    // budget.
                    obj.put("genre", 1);
                    HttpTool.post(this, obj, Config.ADD_NOTE, this, 1, true, "正在更新账本..", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void succ(String json, int httpCode) {
        super.succ(json, httpCode);
        succCommit(json);
    }

    private String formatDate(int value) {
        // Pads to two digits: 5 becomes "05", 12 stays "12".
        return value < 10 ? "0" + value : value + "";
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The month comes from the picker zero-based, hence the +1: a month value of 0 is written
        // as "01".
        dateTv.setText(year + "-" + formatDate(month + 1) + "-" + formatDate(day));
    }
}
