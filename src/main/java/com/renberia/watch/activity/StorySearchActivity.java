/*
 * Runs a story search screen. On create it focuses the input, shows saved search labels, and
 * requests recommended works. Past searches persist as one comma-joined string under the SPUtils
 * key "historyLabel", which addHistoryLabel writes and checkHistorySearch reads into the shared
 * mCommonAdapter. Submitting a non-empty query, from the search text view or the keyboard's search
 * action, runs the same steps: record the label, hide history, drop the keyboard, then query
 * stories. Results fill vSearchRecyclerView or show viewEmpty, and clearing the input brings
 * history back. Tapping any recommended or found work opens chat with its name.
 */
package com.renberia.watch.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryList;
import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.internal.TextWatcherAdapter;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.StoryInfoRecommendBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.SoftKeyBoardListener;
import com.renberia.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorySearchActivity extends BaseActivity {

    /**
     * Saved search labels, wrapped row by row with a flexbox layout manager and bound to
     * mCommonAdapter.
     */
    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;
    /**
     * Holds results of the latest label search; its adapter is replaced on each successful search.
     */
    @AutoFindViewId(id = R.id.vSearchRecyclerView)
    private RecyclerView vSearchRecyclerView;
    @AutoFindViewId(id = R.id.tvSearch)
    private TextView tvSearch;
    /**
     * Clears the whole saved history when tapped.
     */
    @AutoFindViewId(id = R.id.ivDelete)
    private View ivDelete;
    /**
     * Clears the input text; it is faded in only while the input is non-empty.
     */
    @AutoFindViewId(id = R.id.ivDeleteSearch)
    private View ivDeleteSearch;
    @AutoFindViewId(id = R.id.etSearch)
    private EditText etSearch;
    /**
     * Single-column list of recommended works, filled once the recommendation request succeeds
     * with at least one item.
     */
    @AutoFindViewId(id = R.id.vRecyclerRecommend)
    private RecyclerView vRecyclerRecommend;
    /**
     * Container of the history section, faded with vRecyclerView and hidden directly when search
     * results arrive.
     */
    @AutoFindViewId(id = R.id.vHistory)
    private View vHistory;

    /**
     * Container of the recommendation section; faded in only by a non-empty recommendation
     * response.
     */
    @AutoFindViewId(id = R.id.vRecommend)
    private View vRecommend;

    /**
     * Shown when a search returns no usable items.
     */
    @AutoFindViewId(id = R.id.viewEmpty)
    private View viewEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_search;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Only requests focus on the input; no keyboard-show call is made here.
        showInputTips(etSearch);
        // true lets any saved history fade in on the first screen.
        checkHistorySearch(true);
        // The recommendation section starts hidden by the previous call and reappears only when
        // this request returns items.
        querySearchRecommend();
    }

    /**
     * Rebinds saved labels and sets which sections show. With history present, isScreen2 true
     * fades history in and false fades it out, and the adapter is rebound either way. Every call
     * fades out vRecommend and viewEmpty. Example: stored "cat,dog," splits into ["cat","dog"]
     * because String.split drops trailing empty strings, so the trailing comma adds no blank
     * label.
     */
    private void checkHistorySearch(boolean isScreen2) {
        String historyLabel = SPUtils.getInstance().getString("historyLabel");
        if (!TextUtils.isEmpty(historyLabel)) {
            String[] configs = historyLabel.split(",");
            // 使用 Arrays.asList() 方法将数组转化为列表
            List<String> labels = Arrays.asList(configs);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
            layoutManager.setFlexWrap(FlexWrap.WRAP);// 按正常方向换行
            layoutManager.setFlexDirection(FlexDirection.ROW);// 主轴为水平方向，起点在左端
            layoutManager.setAlignItems(AlignItems.STRETCH);// 子项在交叉轴上拉伸
            // Stops touches from being split across child views, so two labels cannot receive
            // separate taps at the same time.
            vRecyclerView.setMotionEventSplittingEnabled(false);
            vRecyclerView.setLayoutManager(layoutManager);
            vRecyclerView.setAdapter(mCommonAdapter);
            mCommonAdapter.setItemList(labels);
            // true is passed on create, after a clear, and when the input empties; false is passed
            // when a search begins.
            if (isScreen2) {
                AnimationUtils.fadeIn(vHistory);
                AnimationUtils.fadeIn(vRecyclerView);
            } else {
                AnimationUtils.fadeOut(vHistory);
                AnimationUtils.fadeOut(vRecyclerView);
            }
            AnimationUtils.fadeOut(vRecommend);
            AnimationUtils.fadeOut(viewEmpty);
        } else {
            AnimationUtils.fadeOut(vHistory);
            AnimationUtils.fadeOut(viewEmpty);
            AnimationUtils.fadeOut(vRecyclerView);
            AnimationUtils.fadeOut(vRecommend);
        }

    }

    private void querySearchRecommend() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .querySearchRecommend(new APICallback<StoryInfoRecommendBean>() {
                    @Override
                    public void onSuccess(StoryInfoRecommendBean storyInfoRecommendBean) {
                        // View.post queues the update on the UI thread's message queue, so views
                        // are touched from that thread.
                        StorySearchActivity.this.getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                List<StoryInfoRecommendBean.RecommendWorksDTO> recommendWorks = storyInfoRecommendBean.getRecommendWorks();
                                setData(recommendWorks);
                            }
                        });
                    }

                    private void setData(List<StoryInfoRecommendBean.RecommendWorksDTO> storyInfoList) {
                        // A null or empty list leaves the recommendation section hidden. onError
                        // below also does nothing, so a failed request keeps it hidden too.
                        if (storyInfoList != null && !storyInfoList.isEmpty()) {
                            AnimationUtils.fadeIn(vRecommend);
                            // One span with vertical orientation makes a plain single-column list.
                            vRecyclerRecommend.setLayoutManager(new GridLayoutManager(vRecyclerRecommend.getContext(), 1, RecyclerView.VERTICAL, false));
                            vRecyclerRecommend.setAdapter(new CommonAdapter<StoryInfoRecommendBean.RecommendWorksDTO>(storyInfoList) {
                                @Override
                                protected Object getItemView(int i) {
                                    return R.layout.item_story_search;
                                }

                                @Override
                                protected void onItemViewConvert(CommonViewHolder viewHolder, StoryInfoRecommendBean.RecommendWorksDTO dto, int i) {
                                    View vParent = viewHolder.getView(R.id.vParent);
                                    TextView tvWorkName = (TextView) viewHolder.getView(R.id.tvWorkName);
                                    TextView tvWorkDesc = (TextView) viewHolder.getView(R.id.tvWorkDesc);
                                    ImageView ivImage = (ImageView) viewHolder.getView(R.id.ivImage);
                                    // Loads the cover image into ivImage, passing the
                                    // R.color.color9498FB color along with the image address.
                                    ImageLoader.loadImage(ivImage.getContext(), dto.getImage(), ContextCompat.getColor(ivImage.getContext(), R.color.color9498FB), ivImage);
                                    tvWorkName.setText(dto.getWorkName());
                                    tvWorkDesc.setText(dto.getIntro());
                                    vParent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap opens chat for this work, identified only by
                                            // its name.
                                            ActivityCallbackUtils.startChatActivity(dto.getWorkName());
                                        }
                                    });
                                }
                            });
                        }
                    }

                    // Errors are ignored, with no retry and no message.
                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
    }

    /**
     * Builds a fresh single-column adapter over the given items on every call. Each row uses the
     * same layout and tap action as the recommendation rows.
     */
    private void setSearchData(List<StoryListItem> storyList) {
        // Disables split touches so two rows cannot be tapped at once.
        vSearchRecyclerView.setMotionEventSplittingEnabled(false);
        vSearchRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        vSearchRecyclerView.setAdapter(new CommonAdapter<StoryListItem>(storyList) {
            @Override
            protected Object getItemView(int i) {
                return R.layout.item_story_search;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder viewHolder, StoryListItem bean, int i) {
                View vParent = viewHolder.getView(R.id.vParent);
                TextView tvWorkName = (TextView) viewHolder.getView(R.id.tvWorkName);
                TextView tvWorkDesc = (TextView) viewHolder.getView(R.id.tvWorkDesc);
                ImageView ivImage = (ImageView) viewHolder.getView(R.id.ivImage);
                ImageLoader.loadImage(ivImage.getContext(), bean.getImage(), ContextCompat.getColor(ivImage.getContext(), R.color.color9498FB), ivImage);
                tvWorkName.setText(bean.getWorkName());
                tvWorkDesc.setText(bean.getIntro());
                vParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCallbackUtils.startChatActivity(bean.getWorkName());
                    }
                });
            }
        });
    }

    /**
     * Created once and rebound by each checkHistorySearch call. Tapping a label fills the input,
     * which fires the text watcher's non-empty branch, then hides history and the keyboard and
     * searches. It does not call addHistoryLabel, so the stored order stays as it was.
     */
    private final CommonAdapter<String> mCommonAdapter = new CommonAdapter<String>() {
        @Override
        protected Object getItemView(int i) {
            return R.layout.item_search_history;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder viewHolder, String label, int i) {
            TextView tvHistoryLabel = viewHolder.getTextView(R.id.tvHistoryLabel);
            tvHistoryLabel.setText(label);
            tvHistoryLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etSearch.setText(label);
                    checkHistorySearch(false);
                    hintKb(StorySearchActivity.this);
                    queryStorySearch(label);
                }
            });
        }
    };

    /**
     * Moves the label to the front of the stored history, removing an equal earlier entry and
     * keeping at most ten entries, each followed by a comma. Example: stored "a,b,c," plus "b"
     * splits to [a,b,c], drops b, inserts it first, and writes "b,a,c,". A label that would be
     * eleventh is dropped when the loop breaks at index 10. An empty label changes nothing.
     */
    private void addHistoryLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        String historyLabel = SPUtils.getInstance().getString("historyLabel");
        if (!TextUtils.isEmpty(historyLabel)) {
            String[] configs = historyLabel.split(",");
            // 使用 Arrays.asList() 方法将数组转化为列表
            List<String> configList = new ArrayList<>(Arrays.asList(configs));
            // remove(Object) drops only the first equal entry.
            configList.remove(label);
            configList.add(0, label);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < configList.size(); i++) {
                String s = configList.get(i);
                if (i < 10) {
                    stringBuilder.append(s).append(",");
                } else {
                    break;
                }
            }
            SPUtils.getInstance().put("historyLabel", stringBuilder.toString());
        } else {
            // The first label is stored with a trailing comma, matching the format the loop above
            // writes.
            SPUtils.getInstance().put("historyLabel", label + ",");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // When the keyboard closes, hintKb also clears the input's focus.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                hintKb(StorySearchActivity.this);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input that is only spaces starts no search.
                String label = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(label)) {
                    // History is saved before checkHistorySearch, so the rebound list already
                    // includes the new label even though it is faded out.
                    addHistoryLabel(label);
                    checkHistorySearch(false);
                    hintKb(StorySearchActivity.this);
                    queryStorySearch(label);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String label = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(label)) {
                        addHistoryLabel(label);
                        checkHistorySearch(false);
                        hintKb(StorySearchActivity.this);
                        queryStorySearch(label);
                    }
                }
                // true is returned for every editor action, including non-search ones, so each is
                // consumed.
                return true;
            }
        });

        etSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputLabel = s.toString();
                // Emptying the input, by typing or via ivDeleteSearch, restores the history view
                // and hides old results.
                if (TextUtils.isEmpty(inputLabel)) {
                    checkHistorySearch(true);
                    AnimationUtils.fadeOut(vSearchRecyclerView);
                    if (ivDeleteSearch.getVisibility() == View.VISIBLE) {
                        AnimationUtils.fadeOut(ivDeleteSearch);
                    }
                } else {
                    // The icon is faded in only from GONE, so repeated keystrokes do not restart
                    // the animation.
                    if (ivDeleteSearch.getVisibility() == View.GONE) {
                        AnimationUtils.fadeIn(ivDeleteSearch);
                    }
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "" sends the next checkHistorySearch call down its empty branch, which
                // hides every section.
                SPUtils.getInstance().put("historyLabel", "");
                checkHistorySearch(true);
                AnimationUtils.fadeOut(vSearchRecyclerView);
            }
        });
        ivDeleteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers the text watcher, which restores history and hides
                // the icon.
                etSearch.setText("");
            }
        });
    }

    /**
     * Requests stories matching the label, with fixed numeric arguments and an empty list, through
     * a callback helper that manages a delayed dialog. Both outcomes post back to the UI thread.
     */
    private void queryStorySearch(String label) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .queryStoryWithLabels(Integer.MAX_VALUE, 1, label
                        , 1, CollectionUtils.newArrayList(new String[0])
                        , new DelayDialogCallbackHelper<StoryList>(this) {
                            @Override
                            public void onSuccess(StoryList storyList) {
                                super.onSuccess(storyList);
                                StorySearchActivity.this.getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The works list passes through StringUtils.filterList
                                        // first, and the null and empty checks below apply to what
                                        // it returns.
                                        List<StoryListItem> storyListItems = StringUtils.filterList(storyList.getWorks());
                                        if (storyListItems == null || storyListItems.isEmpty()) {
                                            AnimationUtils.fadeOut(vSearchRecyclerView);
                                            AnimationUtils.fadeIn(viewEmpty);
                                        } else {
                                            // History is hidden at once rather than faded, so it
                                            // cannot overlap the results.
                                            vHistory.setVisibility(View.GONE);
                                            AnimationUtils.fadeIn(vSearchRecyclerView);
                                            setSearchData(storyListItems);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                super.onError(error);
                                StorySearchActivity.this.getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The source code and info are concatenated with no
                                        // separator between them.
                                        App.showToast(error.getSourceCode() + error.getInfo());
                                    }
                                });
                            }
                        });
    }

    /**
     * Only makes the field focusable and requests focus; the keyboard itself is not shown here.
     */
    private void showInputTips(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Hides the keyboard only if the input method manager is active and the activity has a focused
     * view with a window token. It then clears etSearch's focus in every case, whichever activity
     * is passed.
     */
    public void hintKb(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()
                && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        etSearch.clearFocus();

    }
}
