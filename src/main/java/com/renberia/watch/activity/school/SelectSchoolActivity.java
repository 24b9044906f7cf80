/*
 * Shows a one-column list of schools found by searching for the address passed in the launching
 * intent. The user highlights one row, and tapping the enter button submits that school's id. The
 * search callback hands its result to setData, which attaches the adapter on the UI thread. The
 * selected index lives in mSelPosition: the adapter's row click handler writes it, and both row
 * binding and the enter button read it. A successful add closes this screen and opens
 * SchoolActivity.
 */
package com.renberia.watch.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.SchoolsSearchBean;

import java.util.List;

public class SelectSchoolActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the address string that the school search is
     * run with.
     */
    public static final String ADDRESS = "address";
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.vEnter)
    private View vEnter;
    /**
     * Index into the adapter's item list of the highlighted school; -1 means no row has been
     * tapped yet.
     */
    private int mSelPosition = -1;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("选择学校");
        String address = getIntent().getExtras().getString(ADDRESS);
        // Passes null as the school name, so the search request carries only the address.
        querySchoolsList(address, null, new Consumer<SchoolsSearchBean>() {
            @Override
            public void accept(SchoolsSearchBean schoolsSearchBean) {
                setData(schoolsSearchBean);
            }
        });

        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot send a second add while one is pending;
                // every path except success turns it back on.
                vEnter.setEnabled(false);
                if (mSelPosition < 0) {
                    App.showToast("请选择学校");
                    vEnter.setEnabled(true);
                    return;
                }

                // mSelPosition is a layout position recorded at tap time and is used here as a
                // list index, so it matches only while the item list is unchanged.
                SchoolsSearchBean.SchoolsDTO schoolsDTO = mCommonAdapter.getItemList().get(mSelPosition);
                QiWuService.getInstance().getRequestAPI(WatchAPI.class).addSchool(schoolsDTO.getId(), new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        finish();
                        ActivityUtils.startActivity(SchoolActivity.class);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        vEnter.setEnabled(true);
                    }
                });

            }
        });
    }

    private void setData(SchoolsSearchBean bean) {
        // View.post queues the binding onto the UI thread, where the RecyclerView may safely be
        // given its layout manager, adapter and items.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                List<SchoolsSearchBean.SchoolsDTO> schools = bean.getSchools();
                // A grid with a span count of 1 behaves as a plain vertical list.
                vRecycler.setLayoutManager(new GridLayoutManager(vRecycler.getContext(), 1, RecyclerView.VERTICAL, false));
                // With splitting off, a second finger cannot tap another row at the same moment
                // and fire two selections.
                vRecycler.setMotionEventSplittingEnabled(false);
                vRecycler.setAdapter(mCommonAdapter);
                mCommonAdapter.setItemList(schools);
            }
        });
    }

    /**
     * Wraps searchSchools; a null onResult silently drops a successful result, and a failure only
     * shows a toast on the UI thread.
     */
    private void querySchoolsList(String address, String schoolName, Consumer<SchoolsSearchBean> onResult) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).searchSchools(address, schoolName, new APICallback<SchoolsSearchBean>() {
            @Override
            public void onSuccess(SchoolsSearchBean schoolsSearchBean) {
                if (onResult != null) {
                    onResult.accept(schoolsSearchBean);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        App.showToast("加载学校失败");
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_school;
    }

    /**
     * Created together with the activity, so it already exists before setData attaches it and
     * before any enter tap reads its list.
     */
    private final CommonAdapter<SchoolsSearchBean.SchoolsDTO> mCommonAdapter = new CommonAdapter<SchoolsSearchBean.SchoolsDTO>() {

        // Holds the previous selection just long enough to redraw that row after mSelPosition
        // moves.
        private int temp = -1;

        @Override
        protected Object getItemView(int position) {
            return R.layout.item_select_school;
        }


        @Override
        protected void onItemViewConvert(CommonViewHolder holder, SchoolsSearchBean.SchoolsDTO schoolsDTO, int position) {
            TextView tvSchoolName = (TextView) holder.getView(R.id.tvSchoolName);
            tvSchoolName.setText(schoolsDTO.getName());
            // Both branches set a background because holders are recycled, and a reused view may
            // still carry another row's highlight.
            if (holder.getLayoutPosition() == mSelPosition) {
                tvSchoolName.setBackgroundResource(R.drawable.bg_role_pressed);
            } else {
                tvSchoolName.setBackgroundResource(0);
            }

            //选择学校事件
            tvSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped row is painted directly, and only the old row is rebound, so it
                    // loses its highlight. For example, moving the selection from 2 to 5 paints
                    // row 5 now, and row 2 rebinds with background 0.
                    tvSchoolName.setBackgroundResource(R.drawable.bg_role_pressed);
                    temp = mSelPosition;
                    mSelPosition = holder.getLayoutPosition();
                    //刷新上次选中的item
                    notifyItemChanged(temp);
                }
            });
        }
    };
}
