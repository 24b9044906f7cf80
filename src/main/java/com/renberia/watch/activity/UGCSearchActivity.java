/*
 * Search screen for UGC works with a saved search history. Past queries are kept through SPUtils
 * under "historyLabel" as one comma-joined string, with at most ten entries and the newest first.
 * They are drawn as wrapping tags in vRecyclerView. A search started from the button, the
 * keyboard's search key or a history tag hides the keyboard and calls queryUGCSearch. The button
 * and search key also move the query to the front of the history and redraw it first. A non-empty
 * result hides the history panel and shows the results list, where each row's name is passed to
 * StringUtils.findSearch together with the current field text. Emptying the field or clearing the
 * history brings the history panel back and fades out the results.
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

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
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
import com.renberia.watch.bean.UserUGCBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.SoftKeyBoardListener;
import com.renberia.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UGC，搜索页面
 */
public class UGCSearchActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.etSearch)
    private EditText etSearch;
    @AutoFindViewId(id = R.id.tvSearch)
    private TextView tvSearch;
    @AutoFindViewId(id = R.id.vHistory)
    private View vHistory;
    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;
    @AutoFindViewId(id = R.id.ivDelete)
    private View ivDelete;
    @AutoFindViewId(id = R.id.vSearchRecyclerView)
    private RecyclerView vSearchRecyclerView;
    @AutoFindViewId(id = R.id.ivDeleteSearch)
    private View ivDeleteSearch;
    @AutoFindViewId(id = R.id.viewEmpty)
    private View viewEmpty;


    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        // The field only receives focus here. The history is then drawn with fades, because
        // isFanding is true.
        super.onSupportCreate(savedInstanceState);
        //聚焦展示键盘
        showInputTips(etSearch);
        //查询历史搜索记录
        checkHistorySearch(true);

    }

    /**
     * 历史搜索标签
     */
    private final CommonAdapter<String> mCommonAdapter = new CommonAdapter<String>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_search_history;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, String s, int position) {
            // Tapping a tag searches for it directly without reordering the stored history.
            // Setting the field text fires the TextWatcher, which fades in the clear icon because
            // the text is not empty.
            TextView textView = holder.getTextView(R.id.tvHistoryLabel);
            textView.setText(s);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText(s);
                    hintKb(UGCSearchActivity.this);
                    queryUGCSearch(s);
                }
            });
        }
    };


    //查询搜索历史记录
    private void checkHistorySearch(boolean isFanding) {
        // The stored string keeps a trailing comma, for example "cat,dog,". String.split drops
        // trailing empty strings, so this yields [cat, dog].
        String historyLabel = SPUtils.getInstance().getString("historyLabel");
        if(!TextUtils.isEmpty(historyLabel)){
            List<String> split = Arrays.asList(historyLabel.split(","));
            //历史标签流水式布局显示
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);

            vRecyclerView.setMotionEventSplittingEnabled(false);
            vRecyclerView.setLayoutManager(flexboxLayoutManager);
            vRecyclerView.setAdapter(mCommonAdapter);
            mCommonAdapter.setItemList(split);

            // After a search (isFanding false) the labels are only redrawn, with no fades, unless
            // the label list is not yet shown; the empty-history branch always fades.
            if(isFanding || vRecyclerView.getVisibility() != View.VISIBLE){
                AnimationUtils.fadeIn(vHistory);
                AnimationUtils.fadeIn(vRecyclerView);
                AnimationUtils.fadeOut(viewEmpty);
            }
        }else {
            // With no history, the header stays visible and the empty view replaces the label
            // list.
            AnimationUtils.fadeIn(vHistory);
            AnimationUtils.fadeIn(viewEmpty);
            AnimationUtils.fadeOut(vRecyclerView);
        }

    }

    /**
     * 查询结果标签
     */
    private void setSearchData(List<UserUGCBean.RecordsDTO> records) {
        // Every successful search builds a new single-column grid and a new adapter around the
        // given records.
        vSearchRecyclerView.setMotionEventSplittingEnabled(false);
        vSearchRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false));
        vSearchRecyclerView.setAdapter(new CommonAdapter<UserUGCBean.RecordsDTO>(records) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_create_work;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, UserUGCBean.RecordsDTO recordsDTO, int position) {
                TextView tvWorkName = (TextView) holder.getView(R.id.tvWorkName);
                tvWorkName.setTextColor(ContextCompat.getColor(tvWorkName.getContext(), R.color.colorAAA8BF));
                // The field text is read when each row is bound, not when the search was made. If
                // the field is edited afterwards, later rebinds pass the new text to findSearch.
                String workName = etSearch.getText().toString().trim();
                tvWorkName.setText(StringUtils.findSearch(ContextCompat.getColor(tvWorkName.getContext(), R.color.white), recordsDTO.getWork(), workName));
                View viewRoot = holder.getView(R.id.viewRoot);
                ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
                TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
                TextView tvTime = (TextView) holder.getView(R.id.tvTime);
                View vLike = holder.getView(R.id.vLike);
                ImageView ivLike = (ImageView) holder.getView(R.id.ivLike);
                TextView tvLike = (TextView) holder.getView(R.id.tvLike);

                ImageLoader.loadImage(ivImage.getContext(),recordsDTO.getImage(),ivImage);
                if(!TextUtils.isEmpty(recordsDTO.getWorkStyle())){
                    tvLabel.setVisibility(View.VISIBLE);
                    tvLabel.setText(recordsDTO.getWorkStyle());
                }else{
                    tvLabel.setVisibility(View.GONE);
                }
                // The creation timestamp is formatted as yyyy-MM-dd by DateUtils.
                tvTime.setText(DateUtils.timestampString(recordsDTO.getCreateTime(), "yyyy-MM-dd"));
                tvLike.setText(recordsDTO.getLikedCount()+"");
                // The like icon and count are display only, because this list has no like action.
                ivLike.setImageResource(recordsDTO.isUserHasLike() ? R.mipmap.btn_like_press : R.mipmap.btn_like);

                //进入作品详情
                viewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(
                                BundleUtil.newBuilder()
                                        .putString("workId", recordsDTO.getWorkId())
                                        .build(),
                                UGCWorksInfoActivity.class);
                    }
                });
                //点赞区域点击，无操作
                vLike.setOnClickListener(new View.OnClickListener() {
                    // Setting a listener makes vLike clickable, so taps on it stop there and do
                    // not open the work detail through viewRoot.
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        });
    }

    //添加缓存数据
    private void addHistoryLabel(String query) {
        // Empty queries are never stored. The search handlers also trim their text and skip blank
        // queries before calling this.
        if(TextUtils.isEmpty(query)){
            return;
        }
        String historyLabel = SPUtils.getInstance().getString("historyLabel");
        if(!TextUtils.isEmpty(historyLabel)){
            List<String> split = Arrays.asList(historyLabel.split(","));
            List<String> list = new ArrayList<>(split);
            // Removing the query and then inserting it at index 0 moves a repeat to the front
            // instead of storing it twice. For example, "a,b,c," with the query "b" becomes
            // "b,a,c,".
            list.remove(query);
            list.add(0,query);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                String s = list.get(i);
                // Only the first ten entries are written back. Adding a new query to a full list
                // of ten makes eleven, and the loop drops the oldest one.
                if(i >= 10){
                    break;
                }
                stringBuilder.append(s);
                stringBuilder.append(",");

            }
            SPUtils.getInstance().put("historyLabel",stringBuilder.toString());
        }else{
            // The first entry is written with a trailing comma, in the same format the multi-entry
            // branch produces.
            SPUtils.getInstance().put("historyLabel", query+",");
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Whenever the keyboard is hidden, hintKb also clears focus from the search field.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                hintKb(UGCSearchActivity.this);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is used. A field containing only spaces starts no search.
                String query = etSearch.getText().toString().trim();
                if(!TextUtils.isEmpty(query)){
                    addHistoryLabel(query);
                    // The query is added before the history is redrawn so that the new tag
                    // appears. Passing false skips the fades when the tags are already visible.
                    checkHistorySearch(false);
                    hintKb(UGCSearchActivity.this);
                    queryUGCSearch(query);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query. The method returns true for every action,
                // so all editor actions are consumed here.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String query = etSearch.getText().toString().trim();
                        if(!TextUtils.isEmpty(query)){
                            addHistoryLabel(query);
                            checkHistorySearch(false);
                            hintKb(UGCSearchActivity.this);
                            queryUGCSearch(query);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        etSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Emptying the field restores the history with fades and hides the results and the
                // clear icon. The visibility checks stop the icon's fade from re-running on every
                // keystroke.
                if(TextUtils.isEmpty(s.toString())){
                    checkHistorySearch(true);
                    AnimationUtils.fadeOut(vSearchRecyclerView);
                    if(ivDeleteSearch.getVisibility() == View.VISIBLE){
                        AnimationUtils.fadeOut(ivDeleteSearch);
                    }
                }else{
                    if(ivDeleteSearch.getVisibility() == View.GONE){
                        AnimationUtils.fadeIn(ivDeleteSearch);
                    }
                }

            }
        });

        //清除搜索记录
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing an empty string sends checkHistorySearch down its empty-history branch.
                SPUtils.getInstance().put("historyLabel","");
                checkHistorySearch(true);
                AnimationUtils.fadeOut(vSearchRecyclerView);
            }
        });

        //清除搜索框文字
        ivDeleteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher's empty branch, which brings the history
                // back.
                etSearch.setText("");
            }
        });

    }

    //查询搜索信息
    private void queryUGCSearch(String work) {
        // The JSON is parsed on the callback's thread, before posting. A null or empty list only
        // shows a toast and leaves the current views unchanged. Otherwise the history is hidden at
        // once, without a fade, and the results fade in.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUGCSearch(work, new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                List<UserUGCBean.RecordsDTO> list = JsonConverter.fromJsonArray(json, UserUGCBean.RecordsDTO.class);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null || list.isEmpty()) {
                            App.showToast("\u6682\u65e0\u8be5\u7c7b\u578b\u4f5c\u54c1");
                        } else {
                            vHistory.setVisibility(View.GONE);
                            AnimationUtils.fadeIn(vSearchRecyclerView);
                            setSearchData(list);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors are handled only by the helper. No toast is shown here, and the views
                // stay as they were.
                super.onError(errorInfo);

            }
        });
    }




    private void showInputTips(EditText editText) {
        // Only focus is requested here. No input method call is made to show the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void hintKb(Activity activity) {
        // The keyboard is hidden only when the input method is active and the focused view has a
        // window token. Focus on the search field is cleared in every case.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //判断输入法是否处于活动状态
        boolean active = imm.isActive();
        if (active) {
            if(activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null){
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        etSearch.clearFocus();
    }


    @Override
    @LayoutRes
    public int getLayoutId() {
        // Layout inflated by BaseActivity. It must contain every id bound by the @AutoFindViewId
        // fields above.
        return R.layout.activity_ugc_search;
    }


}
