/*
 * Shows a paged radio drama home list: a view model fetches pages, and two LiveData observers turn
 * each state into a loading dialog, an error or empty view, or adapter rows. onSupportCreate
 * builds the view model first, then the views, the first request, the click handlers and the
 * observers, so each step can rely on the ones before it. Every list handed to the adapter ends
 * with a null entry that renders as an end footer. A load-more removes that footer, then appends
 * the new page with a footer of its own. The nested adapter picks a title, item or footer layout
 * per row and opens a list or works-info screen on click.
 */
package com.renberia.watch.activity.radioplay.old;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.RadioCollectActivity;
import com.renberia.watch.activity.radioplay.data.OldRadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.BroadcastCollection;
import com.renberia.watch.bean.radio.RadioCommBean;
import com.renberia.watch.bean.radio.RadioPlayParameter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class RadioHomeActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBroadcastIcon)          protected View ivBroadcastIcon;
    @AutoFindViewId(id = R.id.rvBroadcastList)          protected RecyclerView rvBroadcastList;
    @AutoFindViewId(id = R.id.refreshLoadView)          protected RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.emptyView)                protected View emptyView;
    @AutoFindViewId(id = R.id.errorView)                protected View errorView;

    /**
     * Shared with subclasses, which send their own requests on it and observe the same two
     * LiveData fields.
     */
    OldRadioViewModel mOldRadioViewModel;
    /**
     * Private, so a subclass that overrides initView and initObserver has to keep an adapter of
     * its own.
     */
    private RadioDramaHomeAdapter radioDramaHomeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio_home;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Scoped to this activity, so the same instance survives configuration changes and its
        // LiveData keeps the last state.
        mOldRadioViewModel = new ViewModelProvider(this).get(OldRadioViewModel.class);

        // initView must run before initObserver because the observers write into the adapter it
        // creates; the request in initData may finish before the observers attach, since LiveData
        // hands a late observer its latest value.
        initView();
        initData();
        initEvent();
        initObserver();
    }

    protected void initView() {
        radioDramaHomeAdapter = new RadioDramaHomeAdapter();

        // Two columns; the lookup below decides how many of them each row takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rvBroadcastList.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Section titles (view type -2) take one column, so two can sit side by side; item
                // rows and the end footer take the full width of 2.
                if (radioDramaHomeAdapter.getItemViewType(position) == -2) {
                    return 1;
                }
                return 2;
            }
        });

        rvBroadcastList.setAdapter(radioDramaHomeAdapter);

        // Both gestures start off; load-more is switched on only once a first page of at least 20
        // entries arrives.
        refreshLoadView.setLoadmoreEnabled(false);
        refreshLoadView.setRefreshEnabled(false);
    }

    protected void initData() {
        mOldRadioViewModel.getRadioHomeData();
    }

    protected void initEvent() {
        // Retrying reloads the first page, whose success path replaces the whole list.
        errorView.setOnClickListener(v -> {
            mOldRadioViewModel.getRadioHomeData();
        });

        // The results of this request arrive on radioDataBeanLiveDataMoreData, not on the
        // first-page LiveData.
        refreshLoadView.setOnLoadMoreListener(refreshLayout -> {
            mOldRadioViewModel.getRadioHomeDataMoreData();
        });

        ivBroadcastIcon.setOnClickListener(o -> {
            Intent intent = new Intent(getContext(), RadioCollectActivity.class);
            startActivity(intent);
        });
    }

    protected void initObserver() {
        // One dialog is shared by every state of the first-page observer and can be dismissed by
        // the user with a back press or an outside tap.
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        mOldRadioViewModel.radioDataBeanLiveData.observe(this, radioDataBean -> {
            if (radioDataBean.getStatus() == StateData.DataStatus.LOADING) {
                loadingDialog.show();
            } else if (radioDataBean.getStatus() == StateData.DataStatus.SUCCESS) {
                loadingDialog.dismiss();
                showContent();
                List<RadioCommBean> radioDataBeans = radioDataBean.getData();
                if (radioDataBeans != null && radioDataBeans.size() > 0) {
                    // Counted before the footer null is added, so only real entries count; a
                    // shorter first page leaves load-more as it was.
                    if (radioDataBeans.size() >= 20) {
                        refreshLoadView.setLoadmoreEnabled(true);
                    }
                    // The trailing null becomes the end footer, because getItemViewType maps the
                    // last position to -1 and onItemViewConvert skips null beans. This mutates the
                    // list from the view model, so it must be mutable. A redelivered list already
                    // ends with the footer null and is not given a second one.
                    if (radioDataBeans.get(radioDataBeans.size() - 1) != null) {
                        radioDataBeans.add(null);
                    }
                    radioDramaHomeAdapter.setItemList(radioDataBeans);
                } else {
                    // A null list and an empty list are treated alike.
                    showEmpty();
                }
            } else if (radioDataBean.getStatus() == StateData.DataStatus.ERROR) {
                loadingDialog.dismiss();
                radioDataBean.getError();
                showError();
            }
        });
        mOldRadioViewModel.radioDataBeanLiveDataMoreData.observe(this, radioDataBean -> {
            if (radioDataBean.getStatus() == StateData.DataStatus.LOADING) {

            } else if (radioDataBean.getStatus() == StateData.DataStatus.SUCCESS) {
                showContent();
                List<RadioCommBean> radioDataBeans = radioDataBean.getData();

                if (radioDataBeans != null) {
                    // Drops the footer null left by the previous page, e.g. 21 rows (20 items plus
                    // footer) become 20, then a 5-entry page adds 5 plus a new footer for 26 rows.
                    radioDramaHomeAdapter.removeItem(radioDramaHomeAdapter.getItemCount() - 1);
                    // A full page of 20 or more keeps load-more on; anything shorter, such as the
                    // 5-entry page above, turns it off.
                    if (radioDataBeans.size() >= 20) {
                        refreshLoadView.setLoadmoreEnabled(true);
                    } else {
                        refreshLoadView.setLoadmoreEnabled(false);
                    }
                    // Every page ends with a footer null, which the next load-more removes
                    // again. A redelivered page already ends with it.
                    if (radioDataBeans.isEmpty() || radioDataBeans.get(radioDataBeans.size() - 1) != null) {
                        // An empty page gets only this null, which puts back the footer removed
                        // above.
                        radioDataBeans.add(null);
                    }
                    radioDramaHomeAdapter.addItemList(radioDataBeans);
                }
            } else if (radioDataBean.getStatus() == StateData.DataStatus.ERROR) {
                radioDataBean.getError();
                showError();
            }
        });
    }

    protected void showEmpty() {
        errorView.setVisibility(View.GONE);
        rvBroadcastList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the list and the empty view as they are, so rows already loaded keep their visibility
     * when a load-more fails.
     */
    protected void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the error view; the visibility of the list and the empty view is left unchanged.
     */
    protected void showContent() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Rows are RadioCommBean entries: type 1 carries a section title string, others a
     * BroadcastCollection, and a null marks the end footer. Each activity creates its own
     * instance.
     */
    public static class RadioDramaHomeAdapter extends CommonAdapter<RadioCommBean> {


        @Override
        public int getItemViewType(int position) {

            // Any exception here, such as a null bean before the last position, falls back to the
            // CommonAdapter default type.
            try {
                // the last item is the end footer, type entries are section titles
                if (position == data.size() - 1) return -1;

                // E.g. with 21 rows, position 20 returns -1 before its null bean is read, so the
                // footer null is never dereferenced here.
                if (data.get(position).type == 1) {
                    return -2;
                } else {
                    return super.getItemViewType(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.getItemViewType(position);
        }

        @Override
        public Object getItemView(int viewType) {
            // Returns layout resource ids for the three view types that getItemViewType produces.
            if (viewType == -2) {
                return R.layout.item_radio_drama_home_title;
            }
            if (viewType == -1) {
                return R.layout.item_end_title;
            }
            return R.layout.item_radio_drama_home;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder commonViewHolder, RadioCommBean radioDataBean, int position) {
            // A null bean is the footer row, which needs no binding.
            if (commonViewHolder == null || radioDataBean == null) return;
            if (radioDataBean.type == 1) {
                holderRadioType(commonViewHolder, radioDataBean.getRadioType(), position);
            } else {
                holderRadioData(commonViewHolder, radioDataBean.getRadioBean(), position);
            }
        }

        private void holderRadioType(CommonViewHolder commonViewHolder, String radioType, int position) {
            commonViewHolder.getTextView(R.id.tvRadioTypeName).setText(radioType);

            commonViewHolder.itemView.setOnClickListener(v -> {
                // The title text is passed on as the "label" extra, which RadioListActivity reads.
                Intent intent = new Intent(getContext(), RadioListActivity.class);
                intent.putExtra("label", radioType);
                getContext().startActivity(intent);
            });
        }

        private void holderRadioData(CommonViewHolder commonViewHolder, BroadcastCollection radioDataBean, int position) {
            ImageView imageView = commonViewHolder.getImageView(R.id.ivCoverImage);
            ImageLoader.loadImage(getContext(), radioDataBean.getImage(), imageView);
            commonViewHolder.getTextView(R.id.tvTitle).setText(radioDataBean.getWorkName());
            commonViewHolder.getTextView(R.id.tvContent).setText(radioDataBean.getIntro());
            // E.g. an update episode of 12 gives "更新至 12 集", and highlightName then colours the
            // 12.
            String updateEpisode = "更新至 " + radioDataBean.getUpdateEpisode() + " 集";
            highlightName(updateEpisode, commonViewHolder.getTextView(R.id.tvUpdateEpisode));


            commonViewHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), RadioPlayActivity.class);

                // Id, name and image go to the constructor, and intro and labels are set
                // afterwards; the parameter travels as the serializable extra
                // "radioPlayParameter".
                RadioPlayParameter radioPlayParameter = new RadioPlayParameter(radioDataBean.getId(), radioDataBean.getWorkName(), radioDataBean.getImage());
                radioPlayParameter.setIntro(radioDataBean.getIntro());
                radioPlayParameter.setLabels(radioDataBean.getLabels());

                Bundle bundle = BundleUtil.newBuilder().putSerializable("radioPlayParameter", radioPlayParameter).build();
                ActivityUtils.startActivity(bundle, RadioWorksInfoActivity.class);
            });
        }


        /**
         * Colours every run of digits with color_EEE73F; for "更新至 12 集" the match spans indices 4
         * to 6, covering both digits, and a text without digits is set unstyled.
         */
        private void highlightName(String name, TextView textView) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
            Pattern pattern = Pattern.compile("(\\d+)");
            Matcher matcher = pattern.matcher(name);
            while (matcher.find()) {
                int start = matcher.start(1);
                int end = matcher.end(1);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_EEE73F)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableStringBuilder);
        }
    }
}
