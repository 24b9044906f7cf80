/*
 * Lets the user pick a grade and a class in one school, then create or join that class.
 * onSupportCreate reads the school id and name from the launching intent, shows the name and
 * requests the school's grade info. On success, setData builds a one-column list of grade types,
 * each holding a three-column grid of grade buttons. Tapping a grade highlights it, clears the
 * highlight in every other grade type and opens a wheel picker of that grade's classes. Confirming
 * a class shows a dialog whose result leads to joinClass or createClass, and each of those closes
 * the selection screens when it succeeds.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.SchoolInfoBean;
import com.renberia.watch.bean.UserClassBean;
import com.renberia.watch.helper.DialogHelper;
import com.renberia.watch.utils.UmengUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateClassActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.tvSchoolsName)
    private TextView tvSchoolsName;
    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;

    /**
     * Holds the picker that showAllClass built; it is a field so the submit listener, which is
     * created before build() returns, can reach the built picker. Each grade tap replaces it.
     */
    private OptionsPickerView mOption;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_class;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Requires the launching intent to carry extras with schoolsId and schoolsName; with no
        // extras, getExtras returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        String schoolsId = bundle.getString("schoolsId");
        String schoolsName = bundle.getString("schoolsName");
        tvSchoolsName.setText(schoolsName);
        // The request is asynchronous, so the grade list stays empty until setData runs from the
        // success callback.
        querySchoolsInfo(schoolsId);
    }

    private void querySchoolsInfo(String schoolsId) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .querySchoolsInfo(schoolsId, new APICallback<SchoolInfoBean>() {
                    @Override
                    public void onSuccess(SchoolInfoBean object) {
                        // setData posts its work onto the root view, so the list is built on the
                        // UI thread whichever thread delivers this callback.
                        setData(object);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // On failure, the user only sees a toast and the screen keeps an empty
                        // grade list.
                        App.showToast(errorInfo.getInfo());
                    }
                });
    }

    private void setData(SchoolInfoBean schoolInfoBean) {
        // Shared by every inner grid and touched only by click handlers. It maps each grade type's
        // key (the maxPosition argument) to the grade TextView last tapped in that type. It exists
        // because each grid's own selPosition cannot reach the other grids.
        HashMap<Integer, TextView> hashMap = new HashMap<>();
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                List<SchoolInfoBean.GradeInfosDTO> gradeInfos = schoolInfoBean.getGradeInfos();
                // A span count of 1 makes the outer grid a single vertical column, with one row
                // per grade type.
                vRecyclerView.setLayoutManager(new GridLayoutManager(vRecyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false));
                vRecyclerView.setMotionEventSplittingEnabled(false);
                vRecyclerView.setAdapter(new CommonAdapter<SchoolInfoBean.GradeInfosDTO>(gradeInfos) {
                    @Override
                    protected Object getItemView(int i) {
                        return R.layout.item_create_class;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder commonViewHolder, SchoolInfoBean.GradeInfosDTO gradeInfosDTO, int maxPosition) {
                        View viewType = commonViewHolder.getView(R.id.viewType);
                        TextView tvType = (TextView) commonViewHolder.getView(R.id.tvType);
                        RecyclerView recyclerView = (RecyclerView) commonViewHolder.getView(R.id.recyclerView);
                        tvType.setText(gradeInfosDTO.getGradeType());
                        List<SchoolInfoBean.GradeInfosDTO.GradeValuesDTO> gradeValues = gradeInfosDTO.getGradeValues();
                        // Grade buttons inside one grade type wrap into rows of three.
                        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false));
                        recyclerView.setMotionEventSplittingEnabled(false);
                        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        recyclerView.setAdapter(new CommonAdapter<SchoolInfoBean.GradeInfosDTO.GradeValuesDTO>(gradeValues) {
                            // selPosition is the layout position of the highlighted cell in this
                            // grid, or -1 if there is none. temp keeps the previous value so that
                            // cell can be rebound.
                            private int selPosition = -1;
                            private int temp = -1;

                            @Override
                            protected Object getItemView(int i) {
                                return R.layout.item_class_type;
                            }

                            @Override
                            protected void onItemViewConvert(CommonViewHolder commonViewHolder, SchoolInfoBean.GradeInfosDTO.GradeValuesDTO gradeValuesDTO, int i) {
                                TextView tvText = (TextView) commonViewHolder.getView(R.id.tvText);
                                tvText.setText(gradeValuesDTO.getGradeName());
                                List<String> classValues = gradeValuesDTO.getClassValues();

                                // Styling is decided on every bind by comparing against
                                // selPosition, so a recycled or rebound cell always shows the
                                // right selected or unselected state.
                                if (commonViewHolder.getLayoutPosition() == selPosition) {
                                    tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.white));
                                    tvText.setBackgroundResource(R.drawable.radius_purple_8_9498fb);
                                } else {
                                    tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.black));
                                    tvText.setBackgroundResource(R.drawable.radius_gray_8_f5f5f5);
                                }
                                tvText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only one grade may be selected across all grade types
                                        hashMap.put(maxPosition, tvText);
                                        // Example: the user taps a grade in the type keyed 0, then
                                        // one in the type keyed 1. The second tap stores its view
                                        // under key 1, turns the stored key-0 view gray and then
                                        // highlights itself. A tap inside the same grid is left to
                                        // selPosition and notifyItemChanged.
                                        for (Map.Entry<Integer, TextView> textViewEntry : hashMap.entrySet()) {
                                            Integer key = textViewEntry.getKey();
                                            if (key != maxPosition) {
                                                TextView value = textViewEntry.getValue();
                                                value.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.black));
                                                value.setBackgroundResource(R.drawable.radius_gray_8_f5f5f5);
                                            }
                                        }
                                        tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.white));
                                        tvText.setBackgroundResource(R.drawable.radius_purple_8_9498fb);

                                        // Saving the old position before overwriting it lets the
                                        // earlier cell be rebound, and the check above then turns
                                        // it gray.
                                        temp = selPosition;
                                        selPosition = commonViewHolder.getLayoutPosition();
                                        notifyItemChanged(temp);
                                        // Each tap opens a new picker built from this grade's
                                        // class values, even when the same grade is tapped again.
                                        showAllClass(classValues, gradeValuesDTO.getGradeName(), schoolInfoBean);
                                    }
                                });

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds a one-column wheel over list and uses a custom layout instead of the picker's default
     * buttons. The layout's title shows gradeName, and its submit button delivers the wheel's
     * current index to onOptionsSelect.
     */
    private void showAllClass(List<String> list, String gradeName, SchoolInfoBean schoolInfoBean) {
        mOption = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only options1 is read, because setNPicker fills just the first column; the other
                // two indexes carry nothing.
                String className = list.get(options1);
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.classInfoDialog(schoolInfoBean, gradeName, className, new Consumer<UserClassBean>() {
                    @Override
                    public void accept(UserClassBean userClassBean) {
                        // When isCreateClass is true the user joins the class; otherwise the class
                        // is created.
                        if (userClassBean.isCreateClass()) {
                            joinClass(userClassBean);
                        } else {
                            createClass(userClassBean);
                        }
                    }
                });

            }
        }).setLayoutRes(R.layout.pickerview_class_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvText = v.findViewById(R.id.tvText);
                tvText.setText(gradeName);
                final TextView tvSubmit = v.findViewById(R.id.tvSubmit);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData must run before dismiss so the current selection reaches
                        // onOptionsSelect.
                        mOption.returnData();
                        mOption.dismiss();
                    }
                });
            }
        }).isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setItemVisibleCount(5)
                .setContentTextSize(20)
                .setTextColorCenter(ContextCompat.getColor(App.getInstance(), R.color.color9498FB))
                .setLineSpacingMultiplier(2.0f)
                .isDialog(false)
                .build();
        // Passing null for the second and third lists leaves the picker with a single column of
        // class names.
        mOption.setNPicker(list, null, null);
        mOption.show();
    }

    private void createClass(UserClassBean userClassBean) {
        // The click event is logged before the request, so it is recorded even when creation
        // fails.
        UmengUtils.onEvent("click_build_class");
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .createUserClass(userClassBean.getSchoolId(), userClassBean.getGrade(), userClassBean.getClassNo(), new APICallback<String>() {
                    @Override
                    public void onSuccess(String object) {
                        // Finishing activities touches the UI, so it is posted to the root view
                        // rather than run directly in the callback.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                UmengUtils.onEvent("finish_build_class");
                                // Stores a true flag under resetClassFragment before the screens
                                // close.
                                SPUtils.getInstance().put("resetClassFragment", true);
                                // Closes the earlier screens of the selection flow as well as this
                                // one, so the user does not land back on them.
                                com.dravavio.tool.utils.ActivityUtils.finishActivity(NearbySchoolsActivity.class);
                                com.dravavio.tool.utils.ActivityUtils.finishActivity(SelectClassActivity.class);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Like a failed join, a failed create shows the server's message and
                        // leaves the screen open.
                        App.showToast(errorInfo.getInfo());
                    }
                });
    }

    private void joinClass(UserClassBean userClassBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .userJoinClass(userClassBean.getClassId(), "1", new APICallback<String>() {
                    @Override
                    public void onSuccess(String object) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Same closing sequence as createClass, but without the analytics
                                // events.
                                SPUtils.getInstance().put("resetClassFragment", true);
                                com.dravavio.tool.utils.ActivityUtils.finishActivity(NearbySchoolsActivity.class);
                                com.dravavio.tool.utils.ActivityUtils.finishActivity(SelectClassActivity.class);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Like create, a failed join shows the server's message and leaves the
                        // screen open.
                        App.showToast(errorInfo.getInfo());
                    }
                });
    }

}
