/*
 * Screen for finding schools by area. On create it opens the area picker at once, and the area can
 * be picked again by tapping the area text. Each non-empty pick is shown in tvArea and sent to the
 * school search. The result replaces the whole list on the UI thread. A tap on a school name opens
 * SelectClassActivity with that school's id and name.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.SchoolsSearchBean;
import com.renberia.watch.helper.AddressSelectHelper;

import java.util.List;

/**
 * First step of joining a class: the user picks the area he lives in, the schools found there
 * are listed, and tapping one opens its classes (SelectClassActivity). Joining or creating a class
 * later closes this screen too.
 */
public class NearbySchoolsActivity extends BaseActivity {

    /**
     * onSupportCreate uses these fields directly, so it relies on BaseActivity having set them
     * from these ids first.
     */
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.tvArea)
    private TextView tvArea;
    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;

    private AddressSelectHelper mAddressSelectHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_schools;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("附近的学校");
        // A grid with one span, laid out vertically, gives a single-column list.
        vRecyclerView.setLayoutManager(new GridLayoutManager(vRecyclerView.getContext(), 1, RecyclerView.VERTICAL, false));
        // Turning off motion-event splitting sends a multi-finger touch to one row only, so two
        // school names cannot be tapped at once.
        vRecyclerView.setMotionEventSplittingEnabled(false);
        // The adapter is a field initializer, so it already exists here; the list starts empty
        // until the first search returns.
        vRecyclerView.setAdapter(mCommonAdapter);

        mAddressSelectHelper = new AddressSelectHelper(this, AddressSelectHelper.AREA);
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectArea();
            }
        });
        // The picker opens on entry, so the user chooses an area before any school is listed.
        selectArea();
    }

    private void selectArea() {
        mAddressSelectHelper.showPickerView(new Consumer<String>() {
            @Override
            public void accept(String address) {
                // A null or empty result leaves the shown area and the current list unchanged.
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                tvArea.setText(address);
                searchSchools(address);
            }
        });
    }

    private void searchSchools(String address) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).searchSchools(address, null, new APICallback<SchoolsSearchBean>() {
            @Override
            public void onSuccess(SchoolsSearchBean schoolsSearchBean) {
                // setItemList calls notifyDataSetChanged, which must run on the UI thread, so the
                // result is posted to the root view.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        List<SchoolsSearchBean.SchoolsDTO> schools = schoolsSearchBean == null ? null : schoolsSearchBean.getSchools();
                        // A null bean or a null list empties the adapter through setItemList, so
                        // schools from the previous area never stay on screen.
                        mCommonAdapter.setItemList(schools);
                        if (schools == null || schools.isEmpty()) {
                            App.showToast("这个地区没有找到学校，请换个地区试试");
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getInfo());
            }
        });
    }

    private final CommonAdapter<SchoolsSearchBean.SchoolsDTO> mCommonAdapter = new CommonAdapter<SchoolsSearchBean.SchoolsDTO>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_select_school;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, final SchoolsSearchBean.SchoolsDTO school, int position) {
            // The holder caches this lookup, so rebinding a recycled row does not search it again.
            TextView tvSchoolName = (TextView) holder.getView(R.id.tvSchoolName);
            tvSchoolName.setText(school.getName());
            // The listener is set again on every bind, so a recycled row always opens the school
            // it now shows; school is final so the click handler can capture it.
            tvSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SelectClassActivity and CreateClassActivity read these two extras.
                    ActivityUtils.startActivity(BundleUtil.newBuilder()
                            .putString("schoolsId", school.getId())
                            .putString("schoolsName", school.getName())
                            .build(), SelectClassActivity.class);
                }
            });
        }
    };
}
