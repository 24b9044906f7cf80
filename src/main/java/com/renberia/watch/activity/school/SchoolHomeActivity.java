/*
 * Tapping ivJoinSchool opens an address picker through AddressSelectHelper. A non-empty pick
 * starts SelectSchoolActivity with it under the "address" key and closes this screen.
 */
package com.renberia.watch.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.AddressSelectHelper;

public class SchoolHomeActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.ivJoinSchool)
    private View ivJoinSchool;

    private AddressSelectHelper mAddressSelectHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_home;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("我的学校");

        mAddressSelectHelper = new AddressSelectHelper(this, 2);
        ivJoinSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressSelectHelper.showPickerView(new Consumer<String>() {
                    @Override
                    public void accept(String address) {
                        // An empty string means no address was picked, so nothing starts and the
                        // screen stays open.
                        if (address.isEmpty()) {
                            return;
                        }
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("address", address).build(),
                                SelectSchoolActivity.class);
                        // This screen finishes after starting the next one, so going back from the
                        // school selection does not return here.
                        finish();
                    }
                });
            }
        });
    }
}
