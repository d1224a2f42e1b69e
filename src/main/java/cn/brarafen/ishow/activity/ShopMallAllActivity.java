/*
 * Hosts a `ShopMallVersionStoryFragment` in `R.id.fragments` and hands it the caller's
 * `Config.FROM` string as an argument.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.fragment.ShopMallVersionStoryFragment;

public class ShopMallAllActivity extends BaseFragmentActivity<Object, View> {
    String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mall_all);
        // The transaction is begun on every create but committed only when there is no saved
        // state, so a fragment restored by the system is not added a second time.
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final ShopMallVersionStoryFragment fragment = new ShopMallVersionStoryFragment();
        // The intent must carry extras because `getExtras()` is used directly. Both branches give
        // the fragment arguments holding the same `Config.FROM` value.
        if (MainActivity.class.getName().equals(getIntent().getExtras().getString(Config.FROM))) {
            Bundle bundle = new Bundle();
            bundle.putString(Config.FROM, getIntent().getExtras().getString(Config.FROM));
            fragment.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(Config.FROM, getIntent().getExtras().getString(Config.FROM));
            fragment.setArguments(bundle);
        }
        // Added once in `onCreate`, only when no saved fragment state is restored into
        // `R.id.fragments`.
        if (savedInstanceState == null) {
            ft.add(R.id.fragments, fragment);
            ft.commit();
        }
    }

}
