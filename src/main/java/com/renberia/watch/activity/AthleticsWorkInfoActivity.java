/*
 * Shows a challenge's introduction page: its banner, its rule text, and two rank lists, one for
 * everyone and one for the user's class. The work name comes in through the intent extras, sets
 * the title and is the key for the detail request. The response is handled back on the view thread
 * by setData, which fills the views. setData also builds both lists, puts the user's own entry
 * first in each, and wires the two tabs to swap a single shared adapter between them. The start
 * button opens the immersive chat page for the same work name and closes this one.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.AthleticsWorkInfoBean;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

public class AthleticsWorkInfoActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.ivBanner)
    private ImageView ivBanner;

    @AutoFindViewId(id = R.id.tvRule)
    private TextView tvRule;

    @AutoFindViewId(id = R.id.viewLeft)
    private View viewLeft;

    @AutoFindViewId(id = R.id.viewRight)
    private View viewRight;

    /**
     * One RecyclerView serves both tabs; only the adapter's item list changes when the user
     * switches tabs.
     */
    @AutoFindViewId(id = R.id.rvRinking)
    private RecyclerView rvRinking;

    @AutoFindViewId(id = R.id.tvLeft)
    private TextView tvLeft;

    @AutoFindViewId(id = R.id.tvRight)
    private TextView tvRight;

    /**
     * vLeftTag and vRightTag are shown one at a time and mark which tab is selected.
     */
    @AutoFindViewId(id = R.id.vLeftTag)
    private View vLeftTag;

    @AutoFindViewId(id = R.id.vRightTag)
    private View vRightTag;

    @AutoFindViewId(id = R.id.tvOpen)
    private View tvOpen;

    @AutoFindViewId(id = R.id.nestedScrollView)
    private NestedScrollView nestedScrollView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_athletics_work_info;
    }

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        UmengUtils.onEvent("view_challenge_introduce_page");
        // The intent must carry extras with a "workName" entry, because the title and the detail
        // request both use it.
        Bundle bundle = getIntent().getExtras();
        String workName = bundle.getString("workName");
        tvTitle.setText(workName);
        queryAthleticsWorkInfo(workName);
        // The start button can be pressed before the detail request returns, since it needs only
        // the work name.
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_start_challange");
                // Module "1" is passed with the work name to the chat page; CardDetailActivity
                // passes "2" for card chats.
                ActivityUtils.startActivity(BundleUtil.newBuilder()
                                .putString("workName", workName)
                                .putString("module", "1")
                                .build()
                        , ImmersiveExperienceChatActivity.class);
                // This page is closed after the chat page starts, so going back from the chat does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The bottom check needs an exact match. With content 2000 px tall inside an 800 px view,
        // the event is logged only when scrollY is exactly 1200. It is logged again each time the
        // view comes back to that position.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reached the bottom of the scroll content
                if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) {
                    UmengUtils.onEvent("view_challenge_introduce_pagebottom");
                }
            }
        });
    }

    private void queryAthleticsWorkInfo(String workName) {
        // The request callbacks hand all UI work to the root view's queue. On failure only a toast
        // appears, and the tabs keep no click listeners because setData never runs.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryAthleticsWorkInfo(workName, new APICallback<AthleticsWorkInfoBean>() {
            // On error setData never runs, so the content is not faded in or filled; a short
            // message is shown instead.
            @Override
            public void onError(ErrorInfo error) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AthleticsWorkInfoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onSuccess(AthleticsWorkInfoBean athleticsWorkInfoBean) {
                // Filling the views is posted through the root view so that setData runs on the
                // thread that owns the views.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(athleticsWorkInfoBean);
                    }
                });
            }
        });
    }

    private void setData(AthleticsWorkInfoBean data) {
        // The content is faded in first, and the views are filled in the same pass.
        AnimationUtils.fadeIn(nestedScrollView);
        AthleticsWorkInfoBean.WorkDTO mWork = data.getWork();
        // The banner is loaded whatever the rule holds. The rule view is made visible only when
        // the rule is non-empty; otherwise it keeps its layout default.
        ImageLoader.loadImage(ivBanner.getContext(), mWork.getBannerUrl(), ivBanner);
        if (!TextUtils.isEmpty(mWork.getRule())) {
            tvRule.setVisibility(View.VISIBLE);
            tvRule.setText(data.getWork().getRule());
        }

        // The user's own rank is placed at the top of each list
        AthleticsWorkInfoBean.AllRanksDTO mAllRanks = data.getAllRanks();
        // This is the list held by the response bean, so the insert below changes the bean's own
        // list in place.
        List<AthleticsWorkInfoBean.AllRanksDTO.RanksDTO> allList = mAllRanks.getRanks();
        // The self entry is written to JSON and read back as a RanksDTO, so it can sit in the same
        // list as the other rows. Only fields whose JSON names match carry over.
        allList.add(0, JsonConverter.fromJson(JsonConverter.toJson(mAllRanks.getSelf()), AthleticsWorkInfoBean.AllRanksDTO.RanksDTO.class));

        AthleticsWorkInfoBean.ClassRanksDTO mClassRanks = data.getClassRanks();
        // The class ranks are turned into a new RanksDTO list through JSON, so the insert on the
        // next line does not touch the bean's class list.
        List<AthleticsWorkInfoBean.AllRanksDTO.RanksDTO> classList = JsonConverter.fromJsonArray(JsonConverter.toJson(mClassRanks.getRanks()), AthleticsWorkInfoBean.AllRanksDTO.RanksDTO.class);
        classList.add(0, JsonConverter.fromJson(JsonConverter.toJson(mClassRanks.getSelf()), AthleticsWorkInfoBean.AllRanksDTO.RanksDTO.class));

        // The tab listeners are set only once data has arrived, and each keeps a reference to its
        // own list. Tapping a tab restyles both tabs and swaps the adapter's items.
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLeft.setBackgroundResource(R.drawable.bg_gradient_purple_white_8);
                viewRight.setBackgroundResource(R.drawable.circle_white_8);
                tvLeft.setTextColor(ContextCompat.getColor(tvLeft.getContext(), R.color.color333333));
                tvRight.setTextColor(ContextCompat.getColor(tvLeft.getContext(), R.color.color999999));
                vLeftTag.setVisibility(View.VISIBLE);
                vRightTag.setVisibility(View.GONE);
                mCommonAdapter.setItemList(allList);
            }
        });

        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_challange_class_ranking");
                viewRight.setBackgroundResource(R.drawable.bg_gradient_purple_white_8);
                viewLeft.setBackgroundResource(R.drawable.circle_white_8);
                tvRight.setTextColor(ContextCompat.getColor(tvLeft.getContext(), R.color.color333333));
                tvLeft.setTextColor(ContextCompat.getColor(tvLeft.getContext(), R.color.color999999));
                vLeftTag.setVisibility(View.GONE);
                vRightTag.setVisibility(View.VISIBLE);
                mCommonAdapter.setItemList(classList);
            }
        });
        // The overall list is shown first, which matches the left tab's initial selection.
        mCommonAdapter.setItemList(allList);
        // One span with vertical orientation lays the ranks out as a single column.
        rvRinking.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        rvRinking.setAdapter(mCommonAdapter);
    }

    /**
     * The adapter is created with the activity and shared by both tabs. It draws each row from
     * item_class_score.
     */
    private final CommonAdapter<AthleticsWorkInfoBean.AllRanksDTO.RanksDTO> mCommonAdapter = new CommonAdapter<AthleticsWorkInfoBean.AllRanksDTO.RanksDTO>() {
        @Override
        protected Object getItemView(int type) {
            return R.layout.item_class_score;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder commonViewHolder, AthleticsWorkInfoBean.AllRanksDTO.RanksDTO ranksDTO, int position) {
            TextView mName = (TextView) commonViewHolder.getView(R.id.tvName);
            final TextView tvTag = (TextView) commonViewHolder.getView(R.id.tvTag);
            TextView mScore = (TextView) commonViewHolder.getView(R.id.tvScore);
            TextView mTvRanking = (TextView) commonViewHolder.getView(R.id.tvRanking);
            // Row 0 is always the user's own entry, which setData inserts first, so it gets the
            // tag and the highlight colour. Both branches set the tag visibility and all three
            // colours, because a recycled row would otherwise keep the previous row's styling.
            if (position == 0) {
                tvTag.setVisibility(View.VISIBLE);
                mName.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color9498FB));
                mScore.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color9498FB));
                mTvRanking.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color9498FB));

            } else {
                tvTag.setVisibility(View.GONE);
                mName.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color333333));
                mScore.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color333333));
                mTvRanking.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color333333));
            }
            mName.setText(ranksDTO.getNickName());
            // A score of 95 and a rank of 3 are shown as "95分" and "第3名".
            mScore.setText(ranksDTO.getScore() + "分");
            mTvRanking.setText("第" + ranksDTO.getRank() + "名");
        }
    };
}
