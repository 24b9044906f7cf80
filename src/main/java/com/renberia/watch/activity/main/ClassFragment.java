/*
 * Shows the signed-in user's class screen. classInfo requests the class info and hands the result
 * to setData, which shows either the "not joined" panel or the joined panel. For a joined class,
 * setJoinData fills in the class details, a horizontal list of game works and a personal ranking
 * list that starts with the user's own row. It then joins the class room on the socket helper, so
 * that class messages from other users are stored and shown as a banner at the top. onResume
 * decides when to reload, using a Boolean tag on viewRoot and two preference flags.
 */
package com.renberia.watch.activity.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AthleticsWorkInfoActivity;
import com.renberia.watch.activity.NearbySchoolsActivity;
import com.renberia.watch.activity.chat.ChatActivity;
import com.renberia.watch.activity.classchat.ClassChatActivity;
import com.renberia.watch.activity.ranking.ClassRankingActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.ClassChatBean;
import com.renberia.watch.bean.ClassInfoBean;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.SocketIoHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.List;

public class ClassFragment extends BaseFragment {

    /**
     * Besides being the root view, its tag holds a Boolean reload flag: true means onResume should
     * request class info.
     */
    private View viewRoot;

    /**
     * Only one of vUnJoin and vJoin is visible after setData: the chosen panel fades in and the
     * other is set to GONE.
     */
    private View vUnJoin;
    private TextView tvAddClass;    // 没有加入班级

    private View vJoin;

    private TextView tvSchoolsName;//    班级名称（id）
    private TextView tvArea;//            班级地址
    private TextView tvOpen;//           点击去温暖你的班级
    private TextView tvRankingNum;//    班级排名
    private TextView tvPersonNum;//         班级已经加入多少人

    private AppBarLayout appBarLayout;

    private RecyclerView rvAthletics;
    private RecyclerView rvRinking;
    private View viewGoodClass;
    private TextView tvText;
    private TextView tvName;


    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_class, null);
    }

    @Override
    protected void initView(View view) {
        viewRoot = view.findViewById(R.id.viewRoot);
        vUnJoin = view.findViewById(R.id.vUnJoin);
        tvAddClass = view.findViewById(R.id.tvAddClass);
        vJoin = view.findViewById(R.id.vJoin);
        tvSchoolsName = view.findViewById(R.id.tvSchoolsName);
        tvArea = view.findViewById(R.id.tvArea);
        tvOpen = view.findViewById(R.id.tvOpen);
        tvRankingNum = view.findViewById(R.id.tvRankingNum);
        tvPersonNum = view.findViewById(R.id.tvPersonNum);
        rvAthletics = view.findViewById(R.id.rvAthletics);
        rvRinking = view.findViewById(R.id.rvRinking);
        viewGoodClass = view.findViewById(R.id.viewGoodClass);
        tvText = view.findViewById(R.id.tvText);
        tvName = view.findViewById(R.id.tvName);
        appBarLayout = view.findViewById(R.id.appBarLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Arms the reload flag so that the first onResume after creation loads the class info.
        viewRoot.setTag(true);
    }

    @Override
    protected void initListener() {
        tvAddClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_join_in_class");
                ActivityUtils.startActivity(NearbySchoolsActivity.class);
            }
        });

        viewGoodClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("view_class_ranking_page");
                ActivityUtils.startActivity(ClassRankingActivity.class);
            }
        });

        // Sends an analytics event while the ranking list is scrolled to its end. For example, 5
        // visible children starting at position 15 in a list of 20 gives 5 + 15 >= 20. The event
        // is sent on each onScrolled call for which this holds, not just once.
        rvRinking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works with the GridLayoutManager that setJoinData installs, because
                // GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (totalItemCount > 0) {
                        UmengUtils.onEvent("view_class_pagebottom");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag is true after initData and after a failed request, so the class info loads here
        // on the next resume; later reloads come only from the preference flags below.
        if (viewRoot.getTag() != null && (boolean) viewRoot.getTag()) {
            // The flag is cleared before the request goes out, so later resumes do not send it
            // again; onError sets it back to true, which makes the next resume retry.
            viewRoot.setTag(false);
            classInfo();
        }
        // The flag is reset to false before reloading so that it causes only one reload. All three
        // checks in this method run on the same resume, so one resume can start more than one
        // request.
        if (SPUtils.getInstance().getBoolean("resetClassFragment")) {
            SPUtils.getInstance().put("resetClassFragment", false);
            classInfo();
        }
        // On an account switch, the current socket connection is disconnected before the reload;
        // setJoinData then calls initSocketIoHelper and joins the class returned for the new
        // account.
        if (SPUtils.getInstance().getBoolean("switchAccount")) {
            SPUtils.getInstance().put("switchAccount", false);
            SocketIoHelper socketIoHelper = App.getInstance().getSocketIoHelper();
            if (socketIoHelper != null) {
                socketIoHelper.disconnect();
            }
            classInfo();
        }
    }

    /**
     * Makes an asynchronous request. On success the bean goes to setData. On failure nothing is
     * retried at once; the flag is only re-armed for the next onResume.
     */
    private void classInfo() {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryUserClassInfo(new APICallback<ClassInfoBean>() {
                    @Override
                    public void onSuccess(ClassInfoBean dataBean) {
                        setData(dataBean);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Posting through viewRoot makes the tag write happen on the thread that
                        // owns the view, like the UI changes in setData.
                        viewRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                viewRoot.setTag(true);
                            }
                        });
                    }
                });
    }

    /**
     * All view changes are posted to viewRoot's thread. The getHasJoinClass result decides which
     * panel is shown, and only the joined branch goes on to setJoinData.
     */
    private void setData(ClassInfoBean classInfoBean) {
        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                if (classInfoBean.getHasJoinClass()) {
                    AnimationUtils.fadeIn(vJoin);
                    vUnJoin.setVisibility(View.GONE);
                    setJoinData(classInfoBean);
                } else {
                    AnimationUtils.fadeIn(vUnJoin);
                    vJoin.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads joinedClassInfo, its classRanks and personalRanks, and each self entry without null
     * checks, so these must be present whenever getHasJoinClass is true. The listener, both layout
     * managers, both adapters and the socket callback are created again on each load.
     */
    private void setJoinData(ClassInfoBean classInfoBean) {
        ClassInfoBean.JoinedClassInfoDTO joinedClassInfo = classInfoBean.getJoinedClassInfo();

        // Grade and class number are joined with no separator here, while the className extra sent
        // to ClassChatActivity puts a space between them.
        tvSchoolsName.setText(joinedClassInfo.getGrade() + joinedClassInfo.getClassNo());
        tvArea.setText(joinedClassInfo.getPrName() + " " + joinedClassInfo.getCityName() + " " + joinedClassInfo.getAdName());
        tvPersonNum.setText(joinedClassInfo.getStudentNum() + "人已加入");

        tvName.setText(joinedClassInfo.getName());

        ClassInfoBean.JoinedClassInfoDTO.ClassRanksDTO classRanks = joinedClassInfo.getClassRanks();
        tvRankingNum.setText("排名" + classRanks.getSelf().getRank());

        // The listener captures this load's joinedClassInfo, so after a reload it opens the newly
        // loaded class.
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_enter_in_class_page");
                ActivityUtils.startActivity(BundleUtil.newBuilder().putString("className", joinedClassInfo.getGrade() + " " + joinedClassInfo.getClassNo()).putString("classId", joinedClassInfo.getId()).build(), ClassChatActivity.class);
            }
        });

        List<ClassInfoBean.GameWorksDTO> gameWorksDTOS = classInfoBean.getGameWorks();
        // A grid with span count 1 in horizontal orientation lays the works out in a single
        // scrolling row.
        rvAthletics.setLayoutManager(new GridLayoutManager(App.getInstance(), 1, LinearLayoutManager.HORIZONTAL, false));
        // Turns off splitting of touch events across children, so a multi-touch gesture is not
        // sent to two images at once.
        rvAthletics.setMotionEventSplittingEnabled(false);
        rvAthletics.setAdapter(new CommonAdapter<ClassInfoBean.GameWorksDTO>(gameWorksDTOS) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_athletics;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder viewHolder, ClassInfoBean.GameWorksDTO itemData,
                                             int position) {
                ImageView img = viewHolder.getView(R.id.ivImage);
                ImageLoader.loadImage(img.getContext(), itemData.getImgUrl(), img);

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen receives only the work's name, under the key
                        // "workName".
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName", itemData.getWork()).build(), AthleticsWorkInfoActivity.class);
                    }
                });
            }
        });

        // 排名
        ClassInfoBean.JoinedClassInfoDTO.PersonalRanksDTO personalRanks = joinedClassInfo.getPersonalRanks();
        ClassInfoBean.JoinedClassInfoDTO.PersonalRanksDTO.SelfDTO self = personalRanks.getSelf();
        List<ClassInfoBean.JoinedClassInfoDTO.PersonalRanksDTO.RanksDTO> ranks = personalRanks.getRanks();
        // Converts the user's own SelfDTO into a RanksDTO by writing it to JSON and reading it
        // back, so fields with matching names carry over. It is inserted at index 0, which changes
        // the bean's own ranks list, and the adapter highlights that position.
        ranks.add(0, JsonConverter.fromJson(JsonConverter.toJson(self), ClassInfoBean.JoinedClassInfoDTO.PersonalRanksDTO.RanksDTO.class));
        rvRinking.setLayoutManager(new GridLayoutManager(App.getInstance(), 1, LinearLayoutManager.VERTICAL, false));
        rvRinking.setAdapter(new CommonAdapter<ClassInfoBean.JoinedClassInfoDTO.PersonalRanksDTO.RanksDTO>(ranks) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_class_score2;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder viewHolder, ClassInfoBean.JoinedClassInfoDTO.PersonalRanksDTO.RanksDTO itemData,
                                             int position) {
                TextView tvNameT = viewHolder.getView(R.id.tvName);
                TextView tvTagT = viewHolder.getView(R.id.tvTag);
                TextView tvScoreT = viewHolder.getView(R.id.tvScore);
                TextView tvRankingT = viewHolder.getView(R.id.tvRanking);
                // Both branches set the tag's visibility and all three colors. A recycled row view
                // therefore never keeps the highlight from the user's own row.
                if (position == 0) {
                    tvTagT.setVisibility(View.VISIBLE);
                    tvNameT.setTextColor(ContextCompat.getColor(tvNameT.getContext(), R.color.color9498FB));
                    tvScoreT.setTextColor(ContextCompat.getColor(tvNameT.getContext(), R.color.color9498FB));
                    tvRankingT.setTextColor(ContextCompat.getColor(tvNameT.getContext(), R.color.color9498FB));
                } else {
                    tvTagT.setVisibility(View.GONE);
                    tvNameT.setTextColor(ContextCompat.getColor(tvNameT.getContext(), R.color.color333333));
                    tvScoreT.setTextColor(ContextCompat.getColor(tvNameT.getContext(), R.color.color333333));
                    tvRankingT.setTextColor(ContextCompat.getColor(tvNameT.getContext(), R.color.color333333));
                }
                tvNameT.setText(itemData.getNickName());
                // Score is shown with the suffix "分", and rank is shown as "第" + rank + "名", so a
                // rank of 3 displays as "第3名".
                tvScoreT.setText(itemData.getScore() + "分");
                tvRankingT.setText("第" + itemData.getRank() + "名");

            }
        });

        // The socket helper is set up only once a joined class is known, and the room joined uses
        // the class id from this response.
        App.getInstance().initSocketIoHelper();
        SocketIoHelper socketIoHelper = App.getInstance().getSocketIoHelper();
        // getSocketIoHelper can return null even after initSocketIoHelper. In that case the class
        // room is not joined and no message callback is registered.
        if (socketIoHelper != null) {
            socketIoHelper.joinClass(joinedClassInfo.getId());
            socketIoHelper.addCllBack(new Consumer<SocketIoHelper.ClassChatMsg>() {
                @Override
                public void accept(SocketIoHelper.ClassChatMsg classChatMsg) {

                    // Messages whose user id matches the current user are skipped. Messages whose
                    // payload does not parse into a ClassChatBean are dropped as well.
                    if (!classChatMsg.getUserId().equals(UserUtils.getUserID())) {
                        ClassChatBean classChatBean = SocketIoHelper.fromJsonData(classChatMsg.getMessage());
                        if (classChatBean != null) {
                            classChatBean.setUserName(classChatMsg.getNickName());
                            // While ClassChatActivity or ChatActivity is the top activity, the
                            // message is neither inserted into the database nor shown as a banner
                            // here.
                            if (!(ActivityUtils.getTopActivity() instanceof ClassChatActivity) && !(ActivityUtils.getTopActivity() instanceof ChatActivity)) {
                                DBDao.getInstance().insert(classChatBean);
                                showSnackBar(classChatBean, joinedClassInfo);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * The banner is attached to the content view of whatever activity is on top, not to this
     * fragment's views, so it appears on any screen of the app. The snackbar is created with empty
     * text, moved to the top with a 40 dp margin, and filled with a custom layout.
     */
    private void showSnackBar(ClassChatBean classChatBean, ClassInfoBean.JoinedClassInfoDTO joinedClassInfo) {
        // 加上顶部的topMargin
        View content = ActivityUtils.getTopActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(content, "", Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        // The cast requires the snackbar's view to carry FrameLayout params. Switching gravity to
        // TOP moves the banner from its usual bottom position.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view.getLayoutParams();
        params2.gravity = Gravity.TOP;
        params2.topMargin = DensityUtil.dpToPx(40);
        view.setLayoutParams(params2);
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        //inflate我们自定义的layout
        View viewContainer = View.inflate(content.getContext(), R.layout.snackbar_chat, null);
        TextView textView = viewContainer.findViewById(R.id.tvTitle);
        // Type "1" shows the chat text, and types "2" and "3" show the card title. Any other type
        // leaves the title as it was inflated.
        if (classChatBean.getMsgType().equals("1")) {
            textView.setText(classChatBean.getChatMessage());
        } else if (classChatBean.getMsgType().equals("2") || classChatBean.getMsgType().equals("3")) {
            textView.setText(classChatBean.getCardTitle());
        }

        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same className and classId extras as the tvOpen listener, so tapping
                // the banner opens the same class chat.
                ActivityUtils.startActivity(BundleUtil.newBuilder().putString("className", joinedClassInfo.getGrade() + " " + joinedClassInfo.getClassNo()).putString("classId", joinedClassInfo.getId()).build(), ClassChatActivity.class);
            }
        });

        // With the padding removed, the custom layout placed first and the default background made
        // transparent, only the custom snackbar_chat layout is visible. The fade mode replaces the
        // default animation.
        snackBarView.setPadding(0, 0, 0, 0);
        snackBarView.addView(viewContainer, 0);
        view.setBackgroundColor(Color.TRANSPARENT);
        snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE);
        snackbar.show();
    }
}
