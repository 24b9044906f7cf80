/*
 * Drives the home screen: it binds the header, banner, hot section, label groups, category groups
 * and a two-column grid of recommended works, and fills each one from its own asynchronous
 * request. Network callbacks hand their results to the UI by posting to a view, and every
 * clickable entry first calls checkAgreementCompliance, which stops the click and shows a consent
 * popup until the agreement flag is set. The recommended grid follows the voice session: refresh
 * sends an NLU query, and a ChatMessage that arrives through onNewIntent carries an instruction
 * whose bot ids go into the shared mBotIdList. setNewData then loads page one from those ids, and
 * loadMore pages on from mPage. The title line is shared: the grid adapter fills it from the first
 * recommendation only while it is blank, and queryHistoryStory overwrites it from the latest
 * played work. beginData chains the first refresh, the campaign setting lookup, voice wake-up and
 * app status listening in that order.
 */
package com.renberia.watch.activity.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.chatapi.ChatMessage;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.qiwusession.SessionManager;
import com.dravavio.registry.RegistryManager;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryList;
import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.AppUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ScreenUtils;
import com.dravavio.tool.utils.Utils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.SessionGlobal;
import com.renberia.watch.activity.FavoriteActivity;
import com.renberia.watch.activity.LabelActivity;
import com.renberia.watch.activity.StoryCategoryActivity;
import com.renberia.watch.activity.explore.ExploreActivity;
import com.renberia.watch.activity.ranking.NationalRankingActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.BannerBean;
import com.renberia.watch.bean.CategoryBean;
import com.renberia.watch.bean.ExploreMsgBean;
import com.renberia.watch.bean.LabelClassifyBean;
import com.renberia.watch.helper.ActivityTransferHelper;
import com.renberia.watch.helper.ViewPagerStarHelper;
import com.renberia.watch.manager.DispatchManager;
import com.renberia.watch.popup.AgreementPopup;
import com.renberia.watch.popup.AgreementUpDataPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the host as a new-intent callback and casts mActivity to HomeActivity in
 * initView, initListener and its click paths, so it only works when hosted by a HomeActivity.
 */
public class MainFragment extends BaseFragment implements BaseActivity.OnNewIntentCallback{

    private View vRootParent;
    private AppBarLayout appBarLayout;
    private View vHistory;
    private TextView tvTitle;
    private View vHot;
    private TextView tvHotLabelName;
    private ImageView ivAvatar;
    private View vLeft, vCenter, vRight;
    private RefreshLoadView refreshLoadView;
    private RecyclerView mainRecyclerView;
    private ImageView ivBanner, vBoyImg,ivBoyAvatar;
    private RecyclerView hotRecyclerView;
    private RecyclerView categoryRecyclerView;
    private RecyclerView labelRecyclerView;
    /**
     * These state layouts switch between child views by string tags read from resources;
     * vAllDataStateLayout is set to its content view once and nothing here moves it to another
     * state.
     */
    private StateLayout vLabelStateLayout, vCategoryStateLayout, vAllDataStateLayout;
    /**
     * Last page number merged into the main grid; setNewData resets it to 1, and loadMore advances
     * it only after a full page comes back.
     */
    private int mPage = 1;
    /**
     * A reply with at least this many items counts as a full page, meaning another page may
     * follow.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Bot ids from the latest recommendation instruction; setRecommendList clears and refills it,
     * and each loadMore request sends it again so later pages match the first.
     */
    private final ArrayList<String> mBotIdList = new ArrayList<>();
    /**
     * Collects the item view and work of the first four cards bound in the first label group;
     * entries are added on each bind and nothing here clears them.
     */
    private final ArrayList<Pair<View, StoryListItem>> mPairList = new ArrayList<>();
    private TextView tvNickname;
    private View vHotMore;
    private View vPoint,vSecondLeft,vSecondRight;
    /**
     * Adapter for the main recommended grid; setNewData replaces its items and loadMore appends to
     * them.
     */
    private final CommonAdapter<StoryListItem> mCommonAdapter = new CommonAdapter<StoryListItem>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_home;
        }

        // Binds one work card: the tip badge shows only when a tip URL exists, the cover loads
        // over a fallback colour, and up to three labels go into a one-row horizontal tag list, so
        // a work with 5 labels shows the first 3 and one with 2 shows both.
        @Override
        protected void onItemViewConvert(CommonViewHolder holder, final StoryListItem storyListItem, int position) {
            View vRoot = holder.getView(R.id.vRoot);
            ImageView ivTips = holder.getView(R.id.ivTips);
            ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
            TextView tvWorksName = holder.getView(R.id.tvWorksName);
            TextView tvIntro = holder.getView(R.id.tvIntro);
            RecyclerView rvTags = holder.getView(R.id.rvTags);
            // TextUtils.isEmpty treats a null tip URL the same as an empty one, so both hide the
            // badge and skip the image load.
            if(TextUtils.isEmpty(storyListItem.getTipUrl())){
                ivTips.setVisibility(View.GONE);
            }else {
                ivTips.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mActivity,storyListItem.getTipUrl(),ivTips);
            }
            // The colour resource is passed with the cover URL, so the card shows that colour
            // until the cover image is loaded.
            ImageLoader.loadImage(mActivity, storyListItem.getImage(), ContextCompat.getColor(mActivity, R.color.color9498FB), ivWorksImg);
            tvWorksName.setText(storyListItem.getWorkName());
            tvIntro.setText(storyListItem.getIntro());
            List<String> labelList = new ArrayList<>();
            // Capping with Math.min keeps the copy loop inside the list when a work has fewer than
            // three labels.
            int labelCount = Math.min(storyListItem.getLabels().size(),3);
            for (int i = 0; i < labelCount; i++) {
                labelList.add(storyListItem.getLabels().get(i));
            }
            rvTags.setLayoutManager(new GridLayoutManager(mActivity, 1, GridLayoutManager.HORIZONTAL,false));
            rvTags.setAdapter(new CommonAdapter<String>(labelList) {
                @Override
                protected Object getItemView(int viewType) {
                    return R.layout.item_home_label;
                }

                @Override
                protected void onItemViewConvert(CommonViewHolder holder, String label, int position) {
                    TextView tvLabel = holder.getView(R.id.tvLabel);
                    tvLabel.setText(label);
                }
            });

            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkAgreementCompliance(mActivity)){
                        return;
                    }
                    // A card whose work name is 首页 reloads the recommendations through refresh
                    // instead of opening a chat, and records no click event.
                    if("首页".equals(storyListItem.getWorkName())){
                        refresh(null);
                    }else{
                        UmengUtils.onEvent("MAIN_04_WORK_CLICK");
                        ActivityCallbackUtils.startChatActivity(storyListItem.getWorkName());
                    }
                }
            });

            FastClickUtils.hookViewClick(holder.itemView,500);

            // The title is taken from the first card only while it is blank, so a title already
            // set by queryHistoryStory or by an earlier bind is kept; trimming makes
            // whitespace-only text count as blank.
            String text = tvTitle.getText().toString().trim();
            if (position == 0 && TextUtils.isEmpty(text)) {
                tvTitle.setText("为你推荐《"+storyListItem.getWorkName()+"》");
                // setSelected(true) is applied each time the title changes here and in
                // queryHistoryStory; on a TextView, selection is what lets marquee scrolling run
                // when the layout enables it.
                tvTitle.setSelected(true);
            }
        }
    };
    /**
     * Drives the pager found at vPager; beginData starts it and onResume starts it again when the
     * resetMain flag is set.
     */
    private ViewPagerStarHelper mViewPagerStarHelper;
    /**
     * Kept so a second registration can remove the first and onDestroy can unregister it; it stays
     * null until the chain in beginData reaches registerAppStatusChangedListener.
     */
    private Utils.OnAppStatusChangedListener mAppStatusChangedListener;
    /**
     * Held so initListener can drop an older instance before making a new one, and onDestroy can
     * unregister it.
     */
    private QiWuService.OnUserInfoChangedListener mOnUserInfoChangedListener;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated with a null parent, so layout parameters on the layout's root view are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    /**
     * Only looks views up and builds the ViewPagerStarHelper; beginData calls start on that
     * helper, so initView has to run before initData.
     */
    @Override
    protected void initView(View rootView) {
        vRootParent = rootView.findViewById(R.id.vRootParent);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        tvNickname = rootView.findViewById(R.id.tvNickname);

        vHistory = rootView.findViewById(R.id.vHistory);


        ivBanner = rootView.findViewById(R.id.ivBanner);
        vLeft = rootView.findViewById(R.id.vLeft);
        vCenter = rootView.findViewById(R.id.vCenter);

        vRight = rootView.findViewById(R.id.vRight);

        vLabelStateLayout = rootView.findViewById(R.id.vLabelStateLayout);
        labelRecyclerView = rootView.findViewById(R.id.labelRecyclerView);

        refreshLoadView = rootView.findViewById(R.id.refreshLoadView);
        vAllDataStateLayout = rootView.findViewById(R.id.vAllDataStateLayout);
        mainRecyclerView = rootView.findViewById(R.id.mainRecyclerView);

        vPoint = rootView.findViewById(R.id.vPoint);

        vHot = rootView.findViewById(R.id.vHot);
        tvHotLabelName = rootView.findViewById(R.id.tvHotLabelName);
        vHotMore = rootView.findViewById(R.id.vHotMore);

        hotRecyclerView = rootView.findViewById(R.id.hotRecyclerView);
        vSecondLeft = rootView.findViewById(R.id.vSecondLeft);
        vSecondRight = rootView.findViewById(R.id.vSecondRight);

        vCategoryStateLayout = rootView.findViewById(R.id.vCategoryStateLayout);
        categoryRecyclerView = rootView.findViewById(R.id.categoryRecyclerView);

        // The helper gets the host cast to HomeActivity and the pager view, so the cast fails
        // under any other host activity.
        mViewPagerStarHelper = new ViewPagerStarHelper((HomeActivity) mActivity, rootView.findViewById(R.id.vPager));
        vBoyImg = rootView.findViewById(R.id.vBoyImg);
        ivBoyAvatar = rootView.findViewById(R.id.ivBoyAvatar);
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
    }

    /**
     * Starts all data loading and shows the avatar and nickname cached by UserUtils at once; the
     * user info listener set in initListener keeps them current after that.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        vLabelStateLayout.setTag("openUserGuide");

        beginData();

        ImageLoader.loadImage(mActivity, UserUtils.getUserAvatar(), ivAvatar);
        tvNickname.setText(UserUtils.getNickname());
    }


    /**
     * Wires every listener and adapter. Load-more starts disabled and only setNewData turns it on,
     * so paging cannot begin before a first page and its bot ids exist.
     */
    @Override
    protected void initListener() {

        // An older listener is unregistered first, so calling initListener again does not leave
        // two listeners updating the header.
        if (mOnUserInfoChangedListener != null) QiWuService.getInstance().unregisterOnUserInfoChangedListener(mOnUserInfoChangedListener);
        mOnUserInfoChangedListener = new QiWuService.OnUserInfoChangedListener() {
            @Override
            public void onUserInfoChanged(UserInfo userInfo) {
                // Posting to the avatar view runs the update on the main thread, whatever thread
                // reports the change.
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.loadImage(ivAvatar.getContext(), UserUtils.getUserAvatar(), ivAvatar);
                        tvNickname.setText(UserUtils.getNickname());
                    }
                });
            }
        };
        QiWuService.getInstance().registerOnUserInfoChangedListener(mOnUserInfoChangedListener);

        ((HomeActivity) mActivity).addOnNewIntentCallback(this);
        // The whole-data state layout is put on its content view here and kept there.
        vAllDataStateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
        refreshLoadView.setLoadmoreEnabled(false);
        // Turning off motion event splitting means one touch sequence is not divided between two
        // cards at once; the category and label lists do the same.
        mainRecyclerView.setMotionEventSplittingEnabled(false);
        // Two columns in vertical orientation, so the recommended works fill rows of two cards.
        mainRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        mainRecyclerView.setAdapter(mCommonAdapter);
        mainRecyclerView.setNestedScrollingEnabled(true);
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is released at once instead of waiting for the voice session
                // and the two queries; setNewData also releases it if it is still refreshing when
                // data arrives.
                refreshLoadView.completeRefresh();
                refresh(null);
                queryLabelClassify(null);
                queryCategory(null);
            }

            @Override
            public void onLoadmore() {
                // loadMore calls its consumer on success and on error, so the load-more footer is
                // released in both cases.
                loadMore(new Consumer<Void>() {
                    @Override
                    public void accept(Void unused) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });
        // The large figure and the small avatar open the same casual chat, 闲聊时刻, with false as the
        // second argument; only one of the two is faded in at a time, chosen by the app bar offset
        // listener below.
        vBoyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                UmengUtils.onEvent("MAIN_01_MIC_CLICK");
                ActivityCallbackUtils.startChatActivity("闲聊时刻", false);
            }
        });
        ivBoyAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                UmengUtils.onEvent("MAIN_01_MIC_CLICK");
                ActivityCallbackUtils.startChatActivity("闲聊时刻", false);
            }
        });
        vHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                // Opens a chat named by the full title text, for example 继续体验作品《X》 or 为你推荐《X》; a
                // blank title does nothing.
                String text = tvTitle.getText().toString().trim();
                if(!TextUtils.isEmpty(text)) {
                    ActivityCallbackUtils.startChatActivity(text, false);
                }

            }
        });
        // Purchase entry. On the phone build, a user who is not logged in sees a toast and must
        // bind first, and reaches payVip only when the bind callback reports true; logged-in users
        // and other builds go straight to payVip. The view is tagged true once the bind or pay
        // callback returns, whatever its result.
        ViewUtils.onlyClickView(vLeft, new Consumer<View>() {
            @Override
            public void accept(View view) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                if(ResourceUtils.getBoolean(R.bool.isPhoneVersion)){
                    if(!UserUtils.isLogin()){
                        App.showToast("为了您的账号安全，请绑定后购买");
                        ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean unused) {
                                view.setTag(true);
                                if(unused){
                                    ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean unused) {

                                        }
                                    });
                                }
                            }
                        });
                    }else{
                        ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean unused) {
                                view.setTag(true);
                            }
                        });
                    }
                }else{
                    ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean unused) {
                            view.setTag(true);
                        }
                    });
                }

            }
        });
        // The next four entries each start one activity with no extras: story categories, explore,
        // favorites and national ranking.
        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                ActivityUtils.startActivity(StoryCategoryActivity.class);
            }
        });
        vCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                ActivityUtils.startActivity(ExploreActivity.class);
            }
        });
        vSecondRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                ActivityUtils.startActivity(FavoriteActivity.class);
            }
        });
        vSecondLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                ActivityUtils.startActivity(NationalRankingActivity.class);
            }
        });
        // The threshold is 60% of the screen height: on a screen 2000 px tall it is 1200, so an
        // offset of -1300 fades in the small avatar and fades out the large figure, while -800
        // does the reverse. The fades are called on every offset change, not only when the
        // threshold is crossed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The threshold is recomputed on each callback from the current screen height
                // rather than cached.
                int offset = (int) (ScreenUtils.getScreenHeight()*0.6f);
                if(verticalOffset<=-offset){
                    AnimationUtils.fadeIn(ivBoyAvatar);
                    AnimationUtils.fadeOut(vBoyImg);
                }else{
                    AnimationUtils.fadeIn(vBoyImg);
                    AnimationUtils.fadeOut(ivBoyAvatar);
                }
            }
        });

        ((HomeActivity) mActivity).setUniverseView(vLabelStateLayout, new BaseActivity.UniverseViewCallback() {
            // When HomeActivity invokes this for the label state layout, the label groups are
            // fetched again and the click listener it passed in is set back on the view
            // afterwards; queryLabelClassify reports completion on error as well, so the listener
            // comes back either way.
            @Override
            public void accept(View view, View.OnClickListener run) {
                queryLabelClassify(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean unused) {
                        view.setOnClickListener(run);
                    }
                });
            }
        });
        ((HomeActivity) mActivity).setUniverseView(vCategoryStateLayout, new BaseActivity.UniverseViewCallback() {
            // Same hook for the category state layout: it triggers a fresh queryCategory request
            // when HomeActivity calls it.
            @Override
            public void accept(View view, View.OnClickListener run) {
                queryCategory(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean unused) {
                        view.setOnClickListener(run);
                    }
                });
            }
        });
    }

    /**
     * Fires the banner, label and category requests without waiting for them, starts the pager,
     * then runs the first refresh. Only once refresh reports, with either result, is the campaign
     * setting with id "1" fetched, and only after that are voice wake-up and the app status
     * listener set up, so these last steps run strictly in sequence.
     */
    private void beginData() {
        queryBannerSetting(null);
        queryLabelClassify(null);
        queryCategory(null);
        mViewPagerStarHelper.start();

        refresh(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean unused) {
                // This runs whether refresh reported true or false, because the accepted value is
                // not checked.
                DispatchManager.getInstance().getCampaignPageSetting("1", new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean unused) {
                        // Wake-up is activated only when RECORD_AUDIO is already granted; no
                        // permission is requested here, so without it the app status listener is
                        // still registered but wake-up is skipped.
                        String[] permissions = {Manifest.permission.RECORD_AUDIO};
                        if (PermissionsUtil.hasPermission(mActivity, permissions)) {
                            App.getInstance().activationWeakUp();
                        }
                        registerAppStatusChangedListener();
                    }
                });
            }
        });
    }

    /**
     * Each resume refreshes the red dot and the title line, since either can change while another
     * screen is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryUserMsgNew();
        queryHistoryStory();
        // resetMain is a one-shot flag in shared preferences: it is cleared before the reload, so
        // later resumes skip the label reload and pager restart until something sets it to true
        // again.
        if(SPUtils.getInstance().getBoolean("resetMain")){
            SPUtils.getInstance().put("resetMain",false);
            queryLabelClassify(null);
            // The helper is checked for null before restarting the pager.
            if(mViewPagerStarHelper!=null){
                mViewPagerStarHelper.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the user info listener from initListener and, if beginData's chain registered
     * one, the app status listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        QiWuService.getInstance().unregisterOnUserInfoChangedListener(mOnUserInfoChangedListener);
        if (mAppStatusChangedListener != null) {
            AppUtils.unregisterAppStatusChangedListener(mAppStatusChangedListener);
        }
    }

    /**
     * Shows the red dot on vPoint when any of the new task, invite activity or sign-in counts is
     * above zero, and hides it when all three are zero or less; a null result or an error leaves
     * the dot as it was.
     */
    private void queryUserMsgNew() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryExploreMsg(new APICallback<ExploreMsgBean>() {
            @Override
            public void onSuccess(ExploreMsgBean exploreMsgBean) {
                // getView() is null once the fragment's view is gone, so a late reply is dropped
                // instead of posting to released views.
                View view = getView();
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exploreMsgBean != null){
                            // For example counts of 0, 0 and 2 show the dot, while 0, 0 and 0 hide
                            // it.
                            if(exploreMsgBean.getNewTask()>0
                                    ||exploreMsgBean.getInviteActivity()>0
                                    ||exploreMsgBean.getSignIn()>0){
                                vPoint.setVisibility(View.VISIBLE);
                            }else{
                                vPoint.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    /**
     * Asks for up to five history works from page one and rewrites the title line from the first
     * one left after filtering; an error changes nothing.
     */
    private void queryHistoryStory() {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).queryHistoryStory(5, 1, new APICallback<StoryList>() {
            @Override
            public void onSuccess(final StoryList storyList) {
                tvTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        if(storyList!=null && storyList.getWorks()!=null){
                            // Deletion goes through the iterator, the way to remove entries from a
                            // list during iteration without a ConcurrentModificationException;
                            // every work named 成为VIP is dropped before the first entry is picked.
                            Iterator<StoryListItem> iterator = storyList.getWorks().iterator();
                            while (iterator.hasNext()){
                                StoryListItem item = iterator.next();
                                if("成为VIP".equals(item.getWorkName())){
                                    iterator.remove();
                                }
                            }
                        }
                        // With a history work left, the title becomes 继续体验作品《first name》.
                        // Otherwise a non-blank title loses that prefix, so 继续体验作品《A》 becomes
                        // 为你推荐《A》, and a blank title stays blank for the grid adapter to fill.
                        if (storyList != null && storyList.getWorks() != null && !storyList.getWorks().isEmpty()) {
                            StoryListItem storyListItem = storyList.getWorks().get(0);
                            tvTitle.setText("继续体验作品《"+storyListItem.getWorkName()+"》");
                            tvTitle.setSelected(true);
                        }else{
                            String text = tvTitle.getText().toString().trim();
                            if(!TextUtils.isEmpty(text)){
                                if(text.contains("继续体验作品")){
                                    text = text.replace("继续体验作品","为你推荐");
                                    tvTitle.setText(text);
                                }
                                tvTitle.setSelected(true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }


    /**
     * Called by HomeActivity with a new intent; setIntent stores it on the host so later getIntent
     * calls see this intent instead of the one that started the activity.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        mActivity.setIntent(intent);

        // A chatMessage extra both reloads the recommended grid through its instruction and is
        // queued for speech playback; the intercept listener returns InterceptReturn(true) for
        // every step it is asked about.
        final ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("chatMessage");
        if (chatMessage != null) {
            setRecommendList(chatMessage, null);
            // getView() is dereferenced directly on this path, so a message must only arrive while
            // the fragment's view exists.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    SessionManager.getInstance().beginQueueTTSPlay(chatMessage, new SessionManager.SimpleSessionListener(),
                            new SessionManager.OnInterceptListener() {
                                @Override
                                public SessionManager.InterceptReturn onIntercept(SessionManager.STEP lastStep, SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> intentAndOtherDataList) {
                                    return new SessionManager.InterceptReturn(true);
                                }
                            });
                }
            });
        }

        // Title, nickname and avatar are refreshed on every new intent, with or without a message.
        queryHistoryStory();

        tvNickname.setText(UserUtils.getNickname());
        ImageLoader.loadImage(mActivity, UserUtils.getUserAvatar(), ivAvatar);
    }

    /**
     * 刷新推荐的播音词
     */
    private void refresh(final Consumer<Boolean> completeCallback) {
        // Sends the fixed query 作品超时☛推荐作品给我 to the voice session. The callback receives true only
        // from onUnderstandResult and false from an intercept or an error, and a null callback is
        // allowed.
        SessionManager.getInstance().beginSessionWithNLU("作品超时☛推荐作品给我", new SessionManager.SimpleSessionListener() {
            final LoadingDialog dialog = new LoadingDialog(mActivity)
                    .setCustomView(R.layout.dialog_loading);

            {
                // This instance initializer runs while the listener is being built, before
                // beginSessionWithNLU is even called, so the loading dialog is showing as the
                // session starts; back or a touch outside can dismiss it early.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

            @Override
            public void onUnderstandResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> stepIntentOtherDataList,
                                           ChatMessage chatMessage) {
                super.onUnderstandResult(stepIntentOtherDataList, chatMessage);
                // Each of the three outcomes dismisses the dialog, so it does not outlive the
                // session's answer.
                dialog.dismiss();
                if (completeCallback != null)
                    completeCallback.accept(true);
            }

            @Override
            public void onUnderstandIntercept(SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> intentAndOtherDataList) {
                super.onUnderstandIntercept(access, intentAndOtherDataList);
                dialog.dismiss();
                if (completeCallback != null)
                    completeCallback.accept(false);
            }

            @Override
            public void onUnderstandError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> stepIntentOtherDataList, ErrorInfo errorInfo) {
                super.onUnderstandError(stepIntentOtherDataList, errorInfo);
                if (completeCallback != null)
                    completeCallback.accept(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMore(Consumer<Void> completeCallback) {
        // Requests the page after mPage for the current bot ids. A reply with at least PAGE_SIZE
        // items advances mPage; a shorter one marks no more data and leaves mPage as it is. For
        // example, after page 1, a 10-item reply sets mPage to 2, then a 4-item reply for page 3
        // appends those 4 and stops further paging.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).searchById(mPage + 1, mBotIdList, new APICallback<List<StoryListItem>>() {
            @Override
            public void onSuccess(final List<StoryListItem> storyList) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {

                        // The size check runs on the posted runnable, so mPage changes only on the
                        // main thread, the same thread where setNewData resets it.
                        if (PAGE_SIZE <= storyList.size()) {
                            mPage++;
                        } else {
                            refreshLoadView.setNoMoreData(true);
                        }
                        // Items are appended whether the page was full or not, so a short final
                        // page still shows.
                        mCommonAdapter.addItemList(storyList);

                        if (completeCallback != null) {
                            completeCallback.accept(null);
                        }
                    }
                });
            }

            @Override
            public void onError(final ErrorInfo error) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast text is the source code followed directly by the info message,
                        // with no separator.
                        App.showToast(error.getSourceCode() + error.getInfo());
                        if (completeCallback != null) {
                            completeCallback.accept(null);
                        }
                    }
                });
            }
        });
    }


    /**
     * 设置推荐列表--通过意图
     */
    private void setRecommendList(ChatMessage intent, final Consumer<Boolean> consumer) {
        // When the message carries no instruction, nothing changes: the current list, bot ids and
        // no-more-data flag stay as they were.
        String instruction = SessionGlobal.getInstruction(intent);
        if (instruction != null) {
            // Clearing before adding means the list holds only the new instruction's ids, and the
            // no-more-data flag is reset because a new set of ids may have more pages.
            mBotIdList.clear();
            mBotIdList.addAll(SessionGlobal.getInstance().getBotIdList(instruction));
            refreshLoadView.setNoMoreData(false);
            setNewData(mBotIdList, consumer);
        }
    }

    /**
     * 拿到意图中的推荐列表用于数据刷新
     */
    public void setNewData(final List<String> list, final Consumer<Boolean> consumer) {

        // Always fetches page 1 for the given ids; on success mPage goes back to 1 and load-more
        // is enabled, which is the only place load-more is switched on.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).searchById(1, list, new APICallback<List<StoryListItem>>() {
            @Override
            public void onSuccess(final List<StoryListItem> storyList) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        mPage = 1;
                        // Enabling load-more here lets the pull-to-load gesture page on from this
                        // first page with the same ids.
                        refreshLoadView.setLoadmoreEnabled(true);
                        if (refreshLoadView.isRefreshing()) {
                            refreshLoadView.completeRefresh();
                        }
                        // An empty first page leaves the old items on screen and does not call
                        // consumer; a non-empty one goes through StringUtils.filterList before
                        // replacing the grid contents, and consumer then gets true.
                        if (!storyList.isEmpty()) {
                            List<StoryListItem> filterList = StringUtils.filterList(storyList);
                            mCommonAdapter.setItemList(filterList);
                            if (null != consumer) {
                                consumer.accept(true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final ErrorInfo error) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        App.showToast(error.getSourceCode() + error.getInfo());
                        // On error only the refresh and load-more indicators are released; mPage,
                        // the load-more switch and the grid are left untouched.
                        if (refreshLoadView.isRefreshing()) {
                            refreshLoadView.completeRefresh();
                        }
                        if (refreshLoadView.isLoading()) {
                            refreshLoadView.completeLoadmore();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the banner image only when a new picture URL is present, and routes a click by type:
     * PAGE opens a page id, WORK opens a work by name, LINK opens an H5 URL, and any other type
     * does nothing. The consumer is called straight from the callback, before the posted UI update
     * has run.
     */
    private void queryBannerSetting(Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryBannerSetting(new APICallback<BannerBean>() {
            @Override
            public void onSuccess(final BannerBean bannerBean) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply hides the banner; a reply with an empty picture URL also
                        // hides it but still gets a click listener.
                        if (bannerBean != null) {
                            if (!TextUtils.isEmpty(bannerBean.getNewPicUrl())) {
                                ivBanner.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(mActivity, bannerBean.getNewPicUrl(), ivBanner);
                            } else {
                                ivBanner.setVisibility(View.GONE);
                            }
                            // The listener captures this reply's bannerBean, so each successful
                            // load replaces the target of the next click.
                            ivBanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(checkAgreementCompliance(mActivity)){
                                        return;
                                    }
                                    // The banner is disabled while its target is dispatched and
                                    // enabled again as soon as the switch returns.
                                    ivBanner.setEnabled(false);
                                    switch (bannerBean.getType()) {
                                        case "PAGE":
                                            ActivityTransferHelper.toPage(bannerBean.getPageId());
                                            break;
                                        case "WORK":
                                            ActivityTransferHelper.toWork(bannerBean.getWorkName());
                                            break;
                                        case "LINK":
                                            ActivityTransferHelper.toLink(bannerBean.getH5Url());
                                            break;
                                        default:
                                            break;
                                    }
                                    ivBanner.setEnabled(true);
                                }
                            });
                            FastClickUtils.hookViewClick(ivBanner,2000);
                        } else {
                            ivBanner.setVisibility(View.GONE);
                        }
                    }
                });
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        ivBanner.setVisibility(View.GONE);
                    }
                });
                if (consumer != null) {
                    consumer.accept(false);
                }
            }
        });
    }


    /**
     * Keeps only categories that have labels and are flagged for the home page, then shows them.
     * An empty reply returns before touching the UI, while a reply that filters down to nothing
     * hides the section; errors are only logged.
     */
    private void queryCategory(Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryCategory(new APICallback<List<CategoryBean>>() {
            @Override
            public void onSuccess(final List<CategoryBean> categoryBeans) {
                // The filtering runs on the callback's own thread and mutates the received list
                // before it is posted to the UI.
                if (categoryBeans.size() < 1) {
                    return;
                }
                // Walks backwards so removing an entry does not shift the ones still to check:
                // with three entries, removing index 2 and then index 0 never skips index 1.
                for (int i = categoryBeans.size() - 1; i >= 0; i--) {
                    CategoryBean item = categoryBeans.get(i);
                    if (item.getLabelList().size() == 0 || !item.getShowInHomePage()) {
                        categoryBeans.remove(item);
                    }
                }
                vCategoryStateLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // A visible section is forced to its content view, which also clears an
                        // earlier error or loading view.
                        if (!categoryBeans.isEmpty()) {
                            vCategoryStateLayout.setVisibility(View.VISIBLE);
                            vCategoryStateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                            setCategoryData(categoryBeans);
                        } else {
                            vCategoryStateLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                LogUtils.i("queryCategory error "+error.getInfo());
            }

            // Builds a one-column list of category blocks, each with an optional fixed banner, a
            // title, a More link and a two-column grid of works; a new adapter is set on every
            // successful load.
            private void setCategoryData(List<CategoryBean> list) {
                //防止滑动分层
                categoryRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL, false));
                categoryRecyclerView.setMotionEventSplittingEnabled(false);
                categoryRecyclerView.setNestedScrollingEnabled(true);
                categoryRecyclerView.setAdapter(new CommonAdapter<CategoryBean>(list) {
                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_home_category;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, final CategoryBean item, int position) {
                        View viewRoot = holder.getView(R.id.viewRoot);
                        final View vMore = holder.getView(R.id.vMore);
                        final TextView tvLabelName = holder.getView(R.id.tvLabelName);
                        final RecyclerView recyclerView = holder.getView(R.id.recyclerView);

                        final View vImage = holder.getView(R.id.vImage);
                        // The fixed banner uses the same PAGE, WORK and LINK routing as the top
                        // banner, with R.mipmap.download as the image shown while it loads.
                        if (item.getShowFixedBanner()) {
                            ImageView ivImage = holder.getView(R.id.ivImage);
                            vImage.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(ivImage.getContext(), item.getFixedBanner().getPicUrl(), R.mipmap.download, ivImage);
                            final String type = item.getFixedBanner().getType();
                            vImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(checkAgreementCompliance(mActivity)){
                                        return;
                                    }
                                    ivImage.setEnabled(false);
                                    switch (type) {
                                        case "PAGE":
                                            ActivityTransferHelper.toPage(item.getFixedBanner().getPageId());
                                            break;
                                        case "WORK":
                                            ActivityTransferHelper.toWork(item.getFixedBanner().getWorkName());
                                            break;
                                        case "LINK":
                                            ActivityTransferHelper.toLink(item.getFixedBanner().getH5Url());
                                            break;
                                        default:
                                            break;
                                    }
                                    ivImage.setEnabled(true);
                                }
                            });
                            FastClickUtils.hookViewClick(vImage, 2000);
                        } else {
                            vImage.setVisibility(View.GONE);
                        }

                        String labelName = item.getShowedLabelName();
                        tvLabelName.setText(labelName);
                        final List<CategoryBean.LabelListDTO> labelList = item.getLabelList();
                        // More shows only when the server's total is larger than the works
                        // included, for example a total of 12 with 6 listed. The click checks the
                        // same condition and opens LabelActivity with the raw label name and the
                        // display name.
                        if (item.getTotalCount() > labelList.size()) {
                            vMore.setVisibility(View.VISIBLE);
                        } else {
                            vMore.setVisibility(View.GONE);
                        }
                        // The listener is set again on every bind, so a recycled holder always
                        // points at the category it is currently showing.
                        vMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(checkAgreementCompliance(mActivity)){
                                    return;
                                }
                                if (item.getTotalCount() > labelList.size()) {
                                    ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", item.getLabelName()).putString("showedLabelName", labelName).build(), LabelActivity.class);
                                }
                            }
                        });

                        // Each category's works sit in a nested two-column grid that uses the same
                        // card layout as the main grid.
                        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
                        recyclerView.setMotionEventSplittingEnabled(false);
                        recyclerView.setNestedScrollingEnabled(true);
                        recyclerView.setAdapter(new CommonAdapter<CategoryBean.LabelListDTO>(labelList) {
                            @Override
                            protected Object getItemView(int viewType) {
                                return R.layout.item_home;
                            }

                            // Binds the same work card as the main grid, but a click always opens
                            // a chat for the work and records no click event.
                            @Override
                            protected void onItemViewConvert(CommonViewHolder holder, final CategoryBean.LabelListDTO storyListItem, int position) {
                                View vRoot = holder.getView(R.id.vRoot);
                                ImageView ivTips = holder.getView(R.id.ivTips);
                                ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
                                TextView tvWorksName = holder.getView(R.id.tvWorksName);
                                TextView tvIntro = holder.getView(R.id.tvIntro);
                                RecyclerView rvTags = holder.getView(R.id.rvTags);
                                if(TextUtils.isEmpty(storyListItem.getTipUrl())){
                                    ivTips.setVisibility(View.GONE);
                                }else {
                                    ivTips.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(mActivity,storyListItem.getTipUrl(),ivTips);
                                }
                                ImageLoader.loadImage(mActivity, storyListItem.getImage(), ContextCompat.getColor(mActivity, R.color.color9498FB), ivWorksImg);
                                tvWorksName.setText(storyListItem.getWorkName());
                                tvIntro.setText(storyListItem.getIntro());
                                List<String> labelList = new ArrayList<>();
                                int labelCount = Math.min(storyListItem.getLabels().size(),3);
                                for (int i = 0; i < labelCount; i++) {
                                    labelList.add(storyListItem.getLabels().get(i));
                                }
                                rvTags.setLayoutManager(new GridLayoutManager(mActivity, 1, GridLayoutManager.HORIZONTAL,false));
                                rvTags.setAdapter(new CommonAdapter<String>(labelList) {
                                    @Override
                                    protected Object getItemView(int viewType) {
                                        return R.layout.item_home_label;
                                    }

                                    @Override
                                    protected void onItemViewConvert(CommonViewHolder holder, String label, int position) {
                                        TextView tvLabel = holder.getView(R.id.tvLabel);
                                        tvLabel.setText(label);
                                    }
                                });

                                vRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(checkAgreementCompliance(mActivity)){
                                            return;
                                        }
                                        ActivityCallbackUtils.startChatActivity(storyListItem.getWorkName());
                                    }
                                });

                                FastClickUtils.hookViewClick(holder.itemView,500);
                            }
                        });
                    }
                });
            }
        });
    }



    /**
     * Splits the label groups: the first group named 热门作品 goes to the hot section and the
     * remaining groups fill the label list. completeCallback receives true on success and on error
     * alike.
     */
    private void queryLabelClassify(Consumer<Boolean> completeCallback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryLabelClassify(new APICallback<List<LabelClassifyBean>>() {
            @Override
            public void onSuccess(final List<LabelClassifyBean> LabelClassifyList) {
                if(!LabelClassifyList.isEmpty()){
                    LabelClassifyBean labelClassifyBean = null;
                    // The removal inside the loop is followed straight by break, so the index loop
                    // ends before the shortened list could make it skip an entry.
                    for (int i = 0; i < LabelClassifyList.size(); i++) {
                        LabelClassifyBean item = LabelClassifyList.get(i);
                        // equals is called on getLabelName(), so every group checked before the
                        // hot one needs a non-null name.
                        if(item.getLabelName().equals("热门作品")){
                            LabelClassifyList.remove(item);
                            labelClassifyBean = item;
                            break;
                        }
                    }
                    LabelClassifyBean finalHotLabelBean = labelClassifyBean;
                    vLabelStateLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalHotLabelBean != null) {
                                vHot.setVisibility(View.VISIBLE);
                                setHotLabelData(finalHotLabelBean);
                            } else {
                                vHot.setVisibility(View.GONE);
                            }
                            // If the hot group was the only one, the hot section shows while the
                            // label list hides.
                            if (!LabelClassifyList.isEmpty()) {
                                vLabelStateLayout.setVisibility(View.VISIBLE);
                                vLabelStateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                setLabelClassifyData(LabelClassifyList);
                            } else {
                                vLabelStateLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }else{
                    // An empty reply hides the label section but leaves the hot section as it was.
                    vLabelStateLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            vLabelStateLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (completeCallback != null) {
                    completeCallback.accept(true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                vLabelStateLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // On error the label section is made visible in its error state instead of
                        // being hidden.
                        vLabelStateLayout.setVisibility(View.VISIBLE);
                        vLabelStateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                    }
                });

                if (completeCallback != null) {
                    completeCallback.accept(true);
                }
            }

            // Builds a one-column list of groups, each with a title, a More link that opens
            // LabelActivity when more works exist than are listed, and a two-column grid of work
            // cards.
            private void setLabelClassifyData(List<LabelClassifyBean> list) {
                labelRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL, false));
                labelRecyclerView.setMotionEventSplittingEnabled(false);
                labelRecyclerView.setNestedScrollingEnabled(true);
                labelRecyclerView.setAdapter(new CommonAdapter<LabelClassifyBean>(list) {
                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_home_classify;
                    }

                    // maxPosition is this group's position in the outer list; for the first group,
                    // cards bound at positions 0 to 3 are added to mPairList together with their
                    // item views.
                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, final LabelClassifyBean item, final int maxPosition) {
                        final View vMore = holder.getView(R.id.vMore);
                        final TextView tvLabelName = holder.getView(R.id.tvLabelName);
                        RecyclerView recyclerView = holder.getView(R.id.recyclerView);

                        final String labelName = item.getShowedLabelName();
                        tvLabelName.setText(labelName);
                        // The group's works are passed straight to the nested adapter, and the
                        // More check compares the total against this same list.
                        final List<StoryListItem> labelList = item.getLabelList();
                        if (item.getTotalCount() > labelList.size()) {
                            vMore.setVisibility(View.VISIBLE);
                        } else {
                            vMore.setVisibility(View.GONE);
                        }
                        vMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(checkAgreementCompliance(mActivity)){
                                    return;
                                }
                                if (item.getTotalCount() > labelList.size()) {
                                    ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", item.getLabelName()).putString("showedLabelName", labelName).build(), LabelActivity.class);
                                }
                            }
                        });

                        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
                        recyclerView.setMotionEventSplittingEnabled(false);
                        recyclerView.setNestedScrollingEnabled(true);
                        recyclerView.setAdapter(new CommonAdapter<StoryListItem>(labelList) {
                            @Override
                            protected Object getItemView(int viewType) {
                                return R.layout.item_home;
                            }

                            @Override
                            protected void onItemViewConvert(CommonViewHolder holder, final StoryListItem storyListItem, int position) {
                                // The pairing runs on each bind, so scrolling the first group's
                                // first four cards back into view adds them again.
                                if (maxPosition == 0) {
                                    if (position == 0 || position == 1 || position == 2 || position == 3) {
                                        mPairList.add(new Pair<View, StoryListItem>(holder.itemView, storyListItem));
                                    }
                                }
                                View vRoot = holder.getView(R.id.vRoot);
                                ImageView ivTips = holder.getView(R.id.ivTips);
                                ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
                                TextView tvWorksName = holder.getView(R.id.tvWorksName);
                                TextView tvIntro = holder.getView(R.id.tvIntro);
                                RecyclerView rvTags = holder.getView(R.id.rvTags);
                                if(TextUtils.isEmpty(storyListItem.getTipUrl())){
                                    ivTips.setVisibility(View.GONE);
                                }else {
                                    ivTips.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(mActivity,storyListItem.getTipUrl(),ivTips);
                                }
                                ImageLoader.loadImage(mActivity, storyListItem.getImage(), ContextCompat.getColor(mActivity, R.color.color9498FB), ivWorksImg);
                                tvWorksName.setText(storyListItem.getWorkName());
                                tvIntro.setText(storyListItem.getIntro());
                                List<String> labelList = new ArrayList<>();
                                int labelCount = Math.min(storyListItem.getLabels().size(),3);
                                for (int i = 0; i < labelCount; i++) {
                                    labelList.add(storyListItem.getLabels().get(i));
                                }
                                rvTags.setLayoutManager(new GridLayoutManager(mActivity, 1, GridLayoutManager.HORIZONTAL,false));
                                rvTags.setAdapter(new CommonAdapter<String>(labelList) {
                                    @Override
                                    protected Object getItemView(int viewType) {
                                        return R.layout.item_home_label;
                                    }

                                    @Override
                                    protected void onItemViewConvert(CommonViewHolder holder, String label, int position) {
                                        TextView tvLabel = holder.getView(R.id.tvLabel);
                                        tvLabel.setText(label);
                                    }
                                });
                                vRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(checkAgreementCompliance(mActivity)){
                                            return;
                                        }
                                        ActivityCallbackUtils.startChatActivity(storyListItem.getWorkName());
                                    }
                                });
                                FastClickUtils.hookViewClick(holder.itemView,500);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Fills the hot section from one group: its display name, a More link shown only when the
     * total is larger than the listed works, and a two-column grid whose cards open a chat for the
     * chosen work.
     */
    private void setHotLabelData(LabelClassifyBean bean) {
        final List<StoryListItem> labelList = bean.getLabelList();
        tvHotLabelName.setText(bean.getShowedLabelName());
        if (bean.getTotalCount() > labelList.size()) {
            vHotMore.setVisibility(View.VISIBLE);
        } else {
            vHotMore.setVisibility(View.GONE);
        }
        vHotMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAgreementCompliance(mActivity)){
                    return;
                }
                if (bean.getTotalCount() > labelList.size()) {
                    ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", bean.getLabelName()).putString("showedLabelName", bean.getShowedLabelName()).build(), LabelActivity.class);
                }
            }
        });

        hotRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        hotRecyclerView.setMotionEventSplittingEnabled(false);
        hotRecyclerView.setNestedScrollingEnabled(true);
        // The adapter is replaced on every successful label load, so the hot grid always shows the
        // latest hot group.
        hotRecyclerView.setAdapter(new CommonAdapter<StoryListItem>(labelList) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_home;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, final StoryListItem storyListItem, int position) {
                View vRoot = holder.getView(R.id.vRoot);
                ImageView ivTips = holder.getView(R.id.ivTips);
                ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
                TextView tvWorksName = holder.getView(R.id.tvWorksName);
                TextView tvIntro = holder.getView(R.id.tvIntro);
                RecyclerView rvTags = holder.getView(R.id.rvTags);
                if(TextUtils.isEmpty(storyListItem.getTipUrl())){
                    ivTips.setVisibility(View.GONE);
                }else {
                    ivTips.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mActivity,storyListItem.getTipUrl(),ivTips);
                }
                ImageLoader.loadImage(mActivity, storyListItem.getImage(), ContextCompat.getColor(mActivity, R.color.color9498FB), ivWorksImg);
                tvWorksName.setText(storyListItem.getWorkName());
                tvIntro.setText(storyListItem.getIntro());
                List<String> labelList = new ArrayList<>();
                int labelCount = Math.min(storyListItem.getLabels().size(),3);
                for (int i = 0; i < labelCount; i++) {
                    labelList.add(storyListItem.getLabels().get(i));
                }
                rvTags.setLayoutManager(new GridLayoutManager(mActivity, 1, GridLayoutManager.HORIZONTAL,false));
                rvTags.setAdapter(new CommonAdapter<String>(labelList) {
                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_home_label;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, String label, int position) {
                        TextView tvLabel = holder.getView(R.id.tvLabel);
                        tvLabel.setText(label);
                    }
                });
                vRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkAgreementCompliance(mActivity)){
                            return;
                        }
                        ActivityCallbackUtils.startChatActivity(storyListItem.getWorkName());
                    }
                });
                FastClickUtils.hookViewClick(holder.itemView,500);
            }
        });
    }

    /**
     * Replaces any earlier listener, so only one is registered at a time. In the foreground the
     * screen is kept on; in the background the current speech playback is paused, recognition is
     * stopped and the keep-on request is dropped.
     */
    private void registerAppStatusChangedListener() {
        if (mAppStatusChangedListener != null) AppUtils.unregisterAppStatusChangedListener(mAppStatusChangedListener);
        mAppStatusChangedListener = new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                //申请屏幕常亮
                App.getInstance().setScreenOn(true);
            }

            @Override
            public void onBackground(Activity activity) {
                // Playback is paused rather than stopped, and both voice engines are reached
                // through the QiWuVoice singleton.
                QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
                QiWuVoice.getInstance().getASREngine().stop();
                //取消申请屏幕常亮
                App.getInstance().setScreenOn(false);
            }
        };
        AppUtils.registerAppStatusChangedListener(mAppStatusChangedListener);
    }
    /**
     * Returns true, meaning the caller must stop, while the AgreementCompliance registry flag is
     * false, after opening a consent popup: AgreementPopup when no privacyPolicyVersion is stored,
     * otherwise AgreementUpDataPopup. Once the flag is true it returns false and shows nothing.
     */
    public boolean checkAgreementCompliance(Context context){
        boolean isAgreement = RegistryManager.getInstance().getBoolean("AgreementCompliance", false);
        if(!isAgreement){
            String privacyPolicyVersion = SPUtils.getInstance().getString("privacyPolicyVersion");
            if(TextUtils.isEmpty(privacyPolicyVersion)){
                new AgreementPopup(context, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAgree) {
                        // On agreement the grant is recorded, the current activity finishes and
                        // HomeActivity is started again; on refusal nothing happens and the click
                        // stays blocked.
                        if(isAgree){
                            App.getInstance().policyGrantResult();
                            mActivity.finish();
                            ActivityUtils.startActivity(HomeActivity.class);
                        }
                    }
                });
            } else{
                new AgreementUpDataPopup(context, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAgree) {
                        if(isAgree){
                            App.getInstance().policyGrantResult();
                            mActivity.finish();
                            ActivityUtils.startActivity(HomeActivity.class);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }
}
