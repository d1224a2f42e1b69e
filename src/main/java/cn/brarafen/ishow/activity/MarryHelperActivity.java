/*
 * Menu screen for wedding tools. The red packet entry opens without checks. Invitations, seating
 * and the notebook first need checkIsLoginAndCreateWedding to pass, and seating and the notebook
 * also get the WeddingItemBean read from the intent.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.ui.InvitationActivity;
import cn.brarafen.ishow.ui.RedPkgManageActivity;

public class MarryHelperActivity extends BaseActivity {
    /**
     * Null when the intent has no such extra; it is passed on unchanged.
     */
    private WeddingItemBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marry_hepler);
        // Read once at creation; later clicks reuse this instance.
        bean = (WeddingItemBean) getIntent().getSerializableExtra(WeddingItemBean.class.getName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.redpacket:// 红包智能管理
                // The only entry not gated by the login and wedding check.
                startActivity(new Intent(this, RedPkgManageActivity.class));

                break;
            case R.id.qt: // 请邀帖
                // Each gated entry opens its screen only when the inherited check returns true.
                if (checkIsLoginAndCreateWedding()) {
                    Intent intent = new Intent(this, InvitationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.seat:
                if (checkIsLoginAndCreateWedding()) {
                    startActivity(new Intent(this, SeatActivity.class).putExtra(WeddingItemBean.class.getName(), bean));

                }
                break;
            case R.id.note_book:
                if (checkIsLoginAndCreateWedding()) {
                    startActivity(new Intent(this, NoteActivity.class).putExtra(WeddingItemBean.class.getName(), bean));
                }
                break;
            default:
                break;
        }
    }

}
