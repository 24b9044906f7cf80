/*
 * Shows the free-content screen as a titled page whose ViewPager tabs are built from one
 * queryFreeDataDetail request. onSupportCreate runs initView, initData and initEvent in that
 * order. The tab strip is bound to the pager before any adapter exists, so tabs appear only after
 * a successful response, when updateView sets the adapter. updateView also keeps the response's
 * category keys in mFreeKeyList, and the inner FreeAdapter reads that list to choose row layouts.
 * initTab then gives each tab a custom view, and chooseTab restyles those views whenever a page is
 * selected.
 */
package com.renberia.watch.activity.main.free;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.old.RadioPlayActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.FreeDetailBean;
import com.renberia.watch.bean.RecommendationBean;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeActivity extends BaseActivity {
    private final String TAG = "FreeActivity";

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    private ImageView ivBack;
    @AutoFindViewId(id = R.id.tabLayout)
    private TabLayout tabLayout;
    @AutoFindViewId(id = R.id.viewPager)
    private ViewPager viewPager;
    @AutoFindViewId(id = R.id.clRoot)
    private ConstraintLayout clRoot;

    /**
     * Built in the constructor and shown by initData. The query's completion callback dismisses it
     * after both success and error.
     */
    private final LoadingDialog loadingDialog;
    /**
     * Category keys of the last successful response, in the map's insertion order, including keys
     * whose lists are empty. It is null until updateView runs, and FreeAdapter indexes it by its
     * parent position.
     */
    private List<String> mFreeKeyList;

    public FreeActivity() {
        this.loadingDialog = new LoadingDialog(getContext()).setCustomView(R.layout.dialog_loading);
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle.setText("免费专区");

        // Binding the pager before it has an adapter leaves the strip empty. TabLayout rebuilds
        // the tabs from the page titles when updateView later sets the adapter, so initTab has to
        // run after that point.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void initData() {
        loadingDialog.show();
        // The callback runs for both success and error, so the dialog comes down however the
        // request ends. The isShowing check makes the dismiss happen only while the dialog is
        // still up.
        queryFreeRecommendData(finished -> {
            if (this.loadingDialog.isShowing()) this.loadingDialog.dismiss();
        });
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> onBackPressed());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Keeps the custom tab views' colour and underline in step with swipes, not only
                // with tab clicks.
                chooseTab(position);
                // Raises the retained-page count to three once the first page change happens;
                // before that the pager keeps its default limit.
                viewPager.setOffscreenPageLimit(3);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_free;
    }

    /**
     * 首次加载数据
     */
    private void queryFreeRecommendData(Consumer<Boolean> completeCallback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryFreeDataDetail(new APICallback<FreeDetailBean>() {
            @Override
            public void onSuccess(FreeDetailBean freeDetailBean) {
                // The view update is posted to the root layout's queue, while completeCallback
                // below runs at once, so the loading dialog is dismissed before the tabs are
                // built. A response with no categories leaves the pager without an adapter.
                clRoot.post(() -> {
                    if (!freeDetailBean.getRecommends().isEmpty()) {
                        updateView(freeDetailBean.getRecommends());
                    }
                });
                completeCallback.accept(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors are only logged. The pager stays empty, and the false result only leads
                // initData to dismiss the dialog.
                LogUtils.d(TAG, "error: " + errorInfo.getInfo());
                completeCallback.accept(false);
            }
        });

    }

    /**
     * 更新首页数据
     */
    private void updateView(LinkedHashMap<String, List<RecommendationBean>> map) {
        // list starts with every category's items and indexList starts empty. The loop below drops
        // empty lists from the first and records each empty category's key in the second.
        List<List<RecommendationBean>> list = new ArrayList<>(map.values());
        List<String> indexList = new ArrayList<>();
        //排除数据为空的item
        for (String key : map.keySet()) {
            // List.remove(Object) removes the first element equal to its argument, and all empty
            // lists are equal, so each pass removes one empty list, not necessarily the one stored
            // under this key.
            if (map.get(key).isEmpty()) {
                list.remove(map.get(key));
                indexList.add(key);
            }

        }
        // Taken from the full key set, so keys with empty lists stay in it, and its positions
        // follow the map rather than the pages built below.
        mFreeKeyList = new ArrayList<>(map.keySet());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Only keys "1" and "6" add pages, in the map's key order, and an empty list under either
        // key still gets its page. For keys ["4","6","1"] the pages are 名人对话 then 互动阅读.
        for (int i = 0; i < mFreeKeyList.size(); i++) {
            if ("1".equals(mFreeKeyList.get(i))){
                adapter.addFragment(new FreeReadFragment(), "互动阅读");
            }
            if ("6".equals(mFreeKeyList.get(i))){
                adapter.addFragment(new FreeCelebrityFragment(), "名人对话");
            }
        }
        // Setting the adapter triggers the tab rebuild prepared in initView, so initTab finds one
        // tab per added fragment.
        viewPager.setAdapter(adapter);
        initTab();
    }

    private void initTab() {
        // Each tab's default look is replaced by item_tab. Its title is copied from the tab text,
        // which comes from the adapter's page title.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                tab.setCustomView(R.layout.item_tab);

                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tvTabTitle = customView.findViewById(R.id.tvTabTitle);
                    tvTabTitle.setText(tab.getText());

                    // The lambda cannot capture the changing loop counter, so the tab's position
                    // travels in the view tag and is read back on click.
                    customView.setTag(i);
                    customView.setOnClickListener(v -> {
                        int index = (int) v.getTag();
                        viewPager.setCurrentItem(index);
                    });
                }
            }
        }
        // No page change has fired yet, so the first tab is given the selected style by hand.
        chooseTab(0);
    }

    /**
     * The selected tab gets white text and a visible underline, and every other tab gets white_60
     * text and a gone underline. Missing tabs or views are skipped, and an index outside
     * 0..tabCount-1 leaves all tabs unselected.
     */
    private void chooseTab(int index) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab != null ? tab.getCustomView() : null;
            TextView tvTabTitle = customView != null ? customView.findViewById(R.id.tvTabTitle) : null;
            View viewTabLine = customView != null ? customView.findViewById(R.id.viewTabLine) : null;

            if (i == index) {
                if (tvTabTitle != null) {
                    tvTabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }

                if (viewTabLine != null) {
                    viewTabLine.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvTabTitle != null) {
                    tvTabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white_60));
                }

                if (viewTabLine != null) {
                    viewTabLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Row adapter that picks its layout from the category key at parentPos in mFreeKeyList. It can
     * only work after updateView has filled that list, and with a parentPos inside it.
     */
    class FreeAdapter extends CommonAdapter<RecommendationBean> {
        private final String showedLabelName;
        private final int mPrentPos;

        public FreeAdapter(String showedLabelName,int parentPos) {
            this.showedLabelName = showedLabelName;
            this.mPrentPos = parentPos;
        }

        @Override
        public int getItemViewType(int position) {
            LogUtils.d(TAG,"mParentPos: "+mPrentPos);
            // Every row of one adapter gets the same type. Key "4" gives -4, key "6" gives -6, and
            // any other key falls back to the base type, which getItemView maps to item_main.
            if ("4".equals(mFreeKeyList.get(mPrentPos))){
                return -4;

            } else if ("6".equals(mFreeKeyList.get(mPrentPos))){
                return -6;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        protected Object getItemView(int itemType) {
            if (itemType == -4) {
                return R.layout.item_radio_drama_home;
            } else if (itemType == -6){
                return R.layout.item_roles_square_more;
            } else {
                return R.layout.item_main; // 默认item布局id
            }
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, RecommendationBean data, int position) {
            if (holder != null && data != null) {
                int viewType = holder.getViewType();
                // Only default-type rows are bound here, through readHolder. Rows of type -4 and
                // -6 get their layouts from getItemView but no data from this method.
                if (viewType != -4 && viewType != -6) {
                    readHolder(holder, data, position);
                }
            }
        }

        public void readHolder(CommonViewHolder holder, RecommendationBean recommendationBean, int i) {
            View vTop = holder.getView(R.id.vTop);
            ImageView ivTips = holder.getView(R.id.ivTips);
            ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
            ImageLoader.loadImage(ivWorksImg.getContext(), recommendationBean.getWorkImg().getDefaultImg(), R.mipmap.download, ivWorksImg);
            holder.getTextView(R.id.tvWorksName).setText(recommendationBean.getWorkName());

            // A tap opens the chat screen for the work, identified by its name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCallbackUtils.startChatActivity(recommendationBean.getWorkName());
                }
            });

            FastClickUtils.hookViewClick(holder.itemView, 500);
        }

        private void characterHolder(CommonViewHolder holder, RecommendationBean bean, int position) {
            View parentView = holder.getView(R.id.vParent);
            ImageView ivImage = holder.getView(R.id.ivImage);
            CardView vCard = holder.getView(R.id.vCard);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvPrologue = holder.getView(R.id.tvPrologue);

            ImageLoader.loadImage(ivImage.getContext(), bean.getWorkImg().getDefaultImg(), ivImage);
            tvName.setText(bean.getWorkName());
            tvPrologue.setText(bean.getWorkAttr().getProfile());

            // The card's width is known only after layout, which is why the radius is set in a
            // posted runnable. Integer division applies, so a 121-pixel card gets radius 60.
            vCard.post(new Runnable() {
                @Override
                public void run() {
                    vCard.setRadius(vCard.getWidth() / 2);
                }
            });

            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        private void dramaHolder(CommonViewHolder holder, RecommendationBean bean, int position) {
            ImageView imageView = holder.getImageView(R.id.ivCoverImage);
            ImageLoader.loadImage(getContext(), bean.getWorkImg().getDefaultImg(), imageView);
            holder.getTextView(R.id.tvTitle).setText(bean.getWorkName());
            holder.getTextView(R.id.tvContent).setText(bean.getWorkAttr().getIntro());
            // The intro is forced onto one line with horizontal scrolling and marked selected;
            // TextView needs the selected state before a marquee ellipsis, if the layout sets one,
            // will scroll.
            holder.getTextView(R.id.tvContent).setSingleLine();
            holder.getTextView(R.id.tvContent).setSelected(true);
            holder.getTextView(R.id.tvContent).setHorizontallyScrolling(true);
            // 文字染色
            highlightName("更新至 "+bean.getWorkAttr().getUpdateEpisode()+" 集",  holder.getTextView(R.id.tvUpdateEpisode));
            // Opens RadioPlayActivity with the work's id, name and default image bundled under the
            // "radioPlayParameter" key.
            holder.itemView.setOnClickListener(v -> {
                RadioPlayParameter parameter = new RadioPlayParameter(bean.getWorkId(), bean.getWorkName(), bean.getWorkImg().getDefaultImg());
                ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter", parameter).build(), RadioPlayActivity.class);
            });
        }

        /**
         * 数字单独染色
         */
        private void highlightName(String totalText, TextView tvText) {
            SpannableStringBuilder builder = new SpannableStringBuilder(totalText);

            // Each run of digits is one match. For "更新至 12 集" the only match is 12, with start 4
            // and end 6, so only those two characters get color_EEE73F. Text with no digits is set
            // with no colour.
            Pattern pattern = Pattern.compile("(\\d+)");
            Matcher matcher = pattern.matcher(totalText);
            // 执行匹配
            while (matcher.find()) {
                // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted later at
                // either edge of the digits.
                int begin = matcher.start(1);
                int end = matcher.end(1);
                // 添加ForegroundColorSpan
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.color_EEE73F)),
                        begin,
                        end,
                        SpannedString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvText.setText(builder);

        }

    }

    /**
     * Fragments and titles sit in two lists that addFragment keeps at equal length, so position i
     * gives both the page and its title. All fragments are created up front, and getItem only
     * hands back the stored instance.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

        @SuppressWarnings("deprecation")
        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            // With this behavior only the visible page's fragment reaches RESUMED; the others stop
            // at STARTED.
            super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
