/*
 * Hosts the picture-book home: on creation it puts a new AnimatedBookHomeFragment, with "type" set
 * to "left", into flContent, replacing any fragment already there. Each resume also stops the
 * older RadioPlayManger, while the fragment stops the story and v2 managers.
 */
package com.renberia.watch.activity.radioplay.home;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.old.RadioPlayManger;
import com.renberia.watch.base.BaseActivity;

public class NewAnimatedBookHomeActivity extends BaseActivity {

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        AnimatedBookHomeFragment animatedBookHomeFragment = new AnimatedBookHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "left");
        animatedBookHomeFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.flContent,animatedBookHomeFragment).commit();

    }
    @Override
    public void onResume() {
        super.onResume();
        RadioPlayManger.getInstance().stop();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_animated_book_new;
    }


}
