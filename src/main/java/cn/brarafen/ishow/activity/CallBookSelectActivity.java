/*
 * Shows the person-selection layout; every other behaviour comes from BaseActivity, typed here on
 * Person.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.bean.Person;
import cn.brarafen.ishow.ui.BaseActivity;

public class CallBookSelectActivity extends BaseActivity<Person> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_select);
    }
}
