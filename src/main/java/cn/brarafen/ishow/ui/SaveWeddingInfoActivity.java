/*
 * Edits the groom, bride, feast date and feast venue of the invitation held by the MyInvitation
 * singleton. init pre-fills the fields from the invitation bean when one exists, otherwise from
 * the MyWedding bean. Tapping the date opens the DateSetTool picker. Tapping confirm checks that
 * all four fields are filled, writes them back into the invitation bean and closes. Nothing is
 * sent to a server here; other screens read the edited MyInvitation bean.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.MyInvitation;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.common.DateSetTool;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class SaveWeddingInfoActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleTextView;
    private EditText manName, womanName;
    private TextView time;
    private EditText address;
    private Button sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends FragmentActivity rather than BaseActivity, so it removes the title
        // bar itself. requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.saveweddinginfo);
        init();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // The picker is built after init, and it is only used from onClick on the time field.
        tool = new DateSetTool(savedInstanceState, this);
    }

    private void init() {
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("婚礼信息");
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        manName = (EditText) findViewById(R.id.manName);
        womanName = (EditText) findViewById(R.id.womanName);
        time = (TextView) findViewById(R.id.time);
        time.setOnClickListener(this);
        address = (EditText) findViewById(R.id.address);
        sure = (Button) findViewById(R.id.sure);
        sure.setText("确认");
        sure.setOnClickListener(this);
        // When an invitation bean exists, each field is filled only if its value is non-null and
        // non-empty, so the layout's defaults stay for the missing ones.
        if (MyInvitation.getInstance().getBean() != null) {
            if (MyInvitation.getInstance().getBean().getBride() != null
                    && MyInvitation.getInstance().getBean().getBride().length() != 0) {
                womanName.setText(MyInvitation.getInstance().getBean().getBride());
            }
            if (MyInvitation.getInstance().getBean().getGroom() != null
                    && MyInvitation.getInstance().getBean().getGroom().length() != 0) {
                manName.setText(MyInvitation.getInstance().getBean().getGroom());
            }
            if (MyInvitation.getInstance().getBean().getFeast_date() != null
                    && MyInvitation.getInstance().getBean().getFeast_date().length() != 0) {
                time.setText(MyInvitation.getInstance().getBean().getFeast_date());
            }
            if (MyInvitation.getInstance().getBean().getFeast_site() != null
                    && MyInvitation.getInstance().getBean().getFeast_site().length() != 0) {
                address.setText(MyInvitation.getInstance().getBean().getFeast_site());
            }
        } else {
            // When there is no invitation bean, the wedding's name and start time are used
            // instead.
            if (MyWedding.getInstance().getBean(this) != null) {
                String weddingName = MyWedding.getInstance().getBean(this).getName();
                // This local variable hides the time TextView field, so the field is reached below
                // as this.time.
                String time = MyWedding.getInstance().getBean(this).getStart_time();
                String[] names = null;
                // "&" is checked before "和", so "A&B和C" splits into "A" and "B和C". When neither is
                // present, names stays null and the name fields are left empty.
                if (weddingName.contains("&")) {
                    // A limit of -1 keeps trailing empty strings. For example, "Li&" gives ["Li",
                    // ""], so names[1] always exists once the separator is found.
                    names = weddingName.split("&", -1);
                } else if (weddingName.contains("和")) {
                    names = weddingName.split("和", -1);
                }
                if (names != null) {
                    // For "Zhang&Wang" the groom field gets "Zhang" and the bride field gets
                    // "Wang". The first part is always treated as the groom.
                    manName.setText(names[0]);
                    womanName.setText(names[1]);
                }
                this.time.setText(time);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("婚礼信息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("婚礼信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sure:
            // Every field is trimmed before the check, so input made only of spaces counts as
            // empty and the toast is shown.
            if (TextUtils.isEmpty(manName.getText().toString().trim())
                    || TextUtils.isEmpty(womanName.getText().toString().trim())
                    || TextUtils.isEmpty(time.getText().toString().trim())
                    || TextUtils.isEmpty(address.getText().toString().trim())) {
                Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
            } else {
                // Writing back requires MyInvitation to already hold a bean. The trimmed values
                // are stored, not the raw text.
                MyInvitation.getInstance().getBean().setBride(womanName.getText().toString().trim());
                MyInvitation.getInstance().getBean().setGroom(manName.getText().toString().trim());
                MyInvitation.getInstance().getBean().setFeast_date(time.getText().toString().trim());
                MyInvitation.getInstance().getBean().setFeast_site(address.getText().toString().trim());
                finish();
            }
            break;
        case R.id.time:
            // The date TextView is passed to the picker.
            tool.show(time);
            break;
        case R.id.back_layout:
            finish();
            break;
        }

    }

    /**
     * Date picker helper created in onCreate and used only when the time field is tapped.
     */
    private DateSetTool tool;
}
