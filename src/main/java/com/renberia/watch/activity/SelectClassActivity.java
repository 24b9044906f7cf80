/*
 * Lists the classes of one school and lets the user join one or open a page to create a new one.
 * The school id and name arrive as extras; the id is used to query the school's info, and its
 * creation classes fill a single-column list. Joining a class sends its id to the server. On
 * success it sets the resetClassFragment flag in shared preferences, closes NearbySchoolsActivity
 * and closes this page.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.SchoolInfoBean;

import java.util.List;

public class SelectClassActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;
    @AutoFindViewId(id = R.id.tvCreateClass)
    private TextView tvCreateClass;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Both extras are required. The name becomes the title, and both are passed on unchanged
        // to CreateClassActivity.
        final String schoolsId = bundle.getString("schoolsId");
        final String schoolsName = bundle.getString("schoolsName");
        tvTitle.setText(schoolsName);
        querySchoolsInfo(schoolsId);

        tvCreateClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = BundleUtil.newBuilder()
                        .putString("schoolsId", schoolsId)
                        .putString("schoolsName", schoolsName)
                        .build();
                ActivityUtils.startActivity(bundle, CreateClassActivity.class);
            }
        });
    }

    private void querySchoolsInfo(String id) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .querySchoolsInfo(id, new APICallback<SchoolInfoBean>() {
                    @Override
                    public void onSuccess(SchoolInfoBean schoolInfoBean) {
                        setData(schoolInfoBean);
                    }

                    // A failed query shows nothing and leaves the list empty.
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
    }

    private void setData(final SchoolInfoBean schoolInfoBean) {
        // Posted to the root view so the list is built on the UI thread.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                List<SchoolInfoBean.CreationClassesDTO> data = schoolInfoBean.getCreationClasses();

                // A grid with one span and vertical orientation lays rows out as a plain list.
                vRecyclerView.setLayoutManager(new GridLayoutManager(vRecyclerView.getContext(), 1, RecyclerView.VERTICAL, false));
                // With motion event splitting off, touches on two rows are not handled at once, so
                // two Join buttons cannot be pressed together.
                vRecyclerView.setMotionEventSplittingEnabled(false);
                vRecyclerView.setAdapter(new CommonAdapter<SchoolInfoBean.CreationClassesDTO>(data) {
                    @Override
                    protected Object getItemView(int position) {
                        return R.layout.item_select_class;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, final SchoolInfoBean.CreationClassesDTO item, int position) {
                        TextView tvSchoolsName = (TextView) holder.getView(R.id.tvSchoolsName);
                        TextView tvArea = (TextView) holder.getView(R.id.tvArea);
                        TextView tvJoin = (TextView) holder.getView(R.id.tvJoin);

                        // A row shows the grade and class number separated by a space. The area is
                        // getPrName, getCityName and getAdName joined without separators.
                        tvSchoolsName.setText(item.getGrade() + " " + item.getClassNo());
                        tvArea.setText(item.getPrName() + item.getCityName() + item.getAdName());

                        tvJoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                joinClass(item.getId());
                            }
                        });
                    }
                });
            }
        });
    }

    private void joinClass(String id) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .userJoinClass(id, "1", new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                App.showToast("加入成功");
                                // The flag is written before any page closes.
                                SPUtils.getInstance().put("resetClassFragment", true);
                                ActivityUtils.finishActivity(NearbySchoolsActivity.class);
                                SelectClassActivity.this.finish();

                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getInfo());
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_class;
    }
}
