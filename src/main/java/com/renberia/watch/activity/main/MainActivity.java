/*
 * Drives the home screen: a recommended-story grid filled from a voice session, a label-group
 * section, a banner, the title line, a level badge, an explore dot and a multi-step new-user
 * guide. initData sets up the list, receivers and registry, then calls initAfterPermission,
 * directly or after a permission result. initAfterPermission chains banner, labels, the voice
 * session, ranking preload and ASR start. Story ids parsed from chat messages are kept in storyIds
 * and paged with pageIndex. Guide progress lives in SPUtils keys that showGuide and
 * handleRetainGuide read and write, and guideItems is filled while the first label group binds.
 */
package com.renberia.watch.activity.main;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.chatapi.ChatMessage;
import com.dravavio.chatapi.Dialogue;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.qiwusession.SessionManager;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryList;
import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.AppUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.tool.utils.Utils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.childphone.R;
import com.renberia.watch.App;
import com.renberia.watch.activity.MainMenuActivity;
import com.renberia.watch.activity.chat.ChatActivity;
import com.renberia.watch.activity.explore.ExploreActivity;
import com.renberia.watch.activity.invite.InviteFriendsActivity;
import com.renberia.watch.activity.signIn.SignInActivity;
import com.renberia.watch.api.WatchAPI;
import shared.watch.app.base.BaseActivity;
import com.renberia.watch.helper.CountDownTimerHelper;

import shared.device.permission.checker.PermissionHelper;
import shared.watch.app.ChatHelper;
import shared.watch.app.base.ViewId;
import shared.watch.app.entity.Achievement;
import shared.watch.app.guide.GuideFlow;
import shared.watch.app.guide.ItemClickHandler;
import shared.watch.app.guide.OrderCallback;
import shared.watch.app.manager.AppConstants;
import shared.watch.app.manager.AppStatusRegistry;
import shared.watch.app.manager.RankingPreloader;
import shared.watch.app.manager.VoiceEngine;
import shared.watch.app.model.BannerSetting;
import shared.watch.app.model.ExploreMsg;
import shared.watch.app.model.GuideSetting;
import shared.watch.app.util.ActionHelper;
import shared.watch.app.util.ClickHelper;
import shared.watch.app.util.ListHelper;
import shared.watch.app.util.LoginHelper;
import shared.watch.app.util.StatHelper;
import shared.watch.app.util.StorageHelper;
import shared.watch.app.util.ViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Placed on labelStateLayout as its tag by initData. LabelClassifyCallback.setupLabelList
     * compares against it to launch the guide only once.
     */
    static final String KEY_USER_GUIDE = "openUserGuide";

    @ViewId(id = R.id.ivLevel)
    public ImageView levelImage;
    @ViewId(id = R.id.tvTitle)
    public TextView titleView;
    @ViewId(id = R.id.vMenu)
    public View menuView;
    /**
     * Local receiver for the "upData" action. It is kept so onPageDestroy can unregister it.
     */
    public BroadcastReceiver updateReceiver;

    // Banner
    @ViewId(id = R.id.ivBanner)
    public ImageView bannerImage;

    @ViewId(id = R.id.vLeft)
    public View leftView;

    @ViewId(id = R.id.vRight)
    public View rightView;

    @ViewId(id = R.id.labelStateLayout)
    public StateLayout labelStateLayout;
    @ViewId(id = R.id.rvLabelClassify)
    public RecyclerView labelRecyclerView;

    @ViewId(id = R.id.refreshLoadView)
    public RefreshLoadView refreshLoadView;
    @ViewId(id = R.id.listStateLayout)
    public StateLayout listStateLayout;
    @ViewId(id = R.id.rvMain)
    public RecyclerView mainRecyclerView;

    @ViewId(id = R.id.ivTextBg)
    public ImageView textBgImage;
    @ViewId(id = R.id.cbText)
    public CompoundButton textCheckBox;
    @ViewId(id = R.id.svText)
    public View textScrollView;
    @ViewId(id = R.id.tvRecommendContext)
    public TextView recommendTextView;

    @ViewId(id = R.id.ivMic)
    public View micView;
    @ViewId(id = R.id.vPoint)
    public View pointView;

    /**
     * Last page of story ids loaded. loadStoriesByIds resets it to 1, and loadMoreStories asks for
     * pageIndex + 1 and moves it forward only on a full page.
     */
    public int pageIndex = 1;
    /**
     * Adapter for the main two-column grid. loadStoriesByIds replaces its items and
     * loadMoreStories appends to them.
     */
    public final CommonAdapter<StoryListItem> storyAdapter = new CommonAdapter<StoryListItem>() {
        @Override
        public void onItemViewConvert(CommonViewHolder holder, StoryListItem item, int position) {
            ImageLoader.loadImage(getContext(), item.getImage(), R.mipmap.download, holder.getImageView(R.id.ivWorksImg));
            final TextView titleView = holder.getTextView(R.id.tvWorksName);
            titleView.setText(item.getWorkName());
            final View itemView = holder.getView(R.id.vRoot);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cell whose work name equals this literal restarts the recommendation voice
                    // session instead of opening a work. Every other cell is tracked and opened by
                    // its name.
                    if ("首页".equals(item.getWorkName())) {
                        startVoiceSession(null);
                    } else {
                        StatHelper.trackClick("MAIN_04_WORK_CLICK");
                        ActionHelper.openWork(item.getWorkName());
                    }
                }
            });
            ViewHelper.debounceClick(itemView, 500);

            final ImageView tagView = (ImageView) holder.getView(R.id.ivTips);
            if (TextUtils.isEmpty(item.getTipUrl())) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), item.getTipUrl(), tagView);
            }
            View view = holder.getView(R.id.vTop);
            // Same border rule as the label grid: only the exact "VIP" tip gets the yellow border.
            view.setBackgroundResource("VIP".equals(item.getTip()) ? R.drawable.bg_line_yellow_ffd337_10 : R.drawable.bg_line_azure_53fbdd_10);

            // The title is filled from the first cell only when it is still blank, so a title
            // already set by refreshRecommendText is kept. Trimming makes whitespace-only text
            // count as blank.
            final String oldTitle = MainActivity.this.titleView.getText().toString().trim();
            if (position == 0 && TextUtils.isEmpty(oldTitle)) {
                // The title is the fixed prefix followed by the work name in title brackets.
                // Tapping the title later searches with this whole text.
                MainActivity.this.titleView.setText("为你推荐《" + item.getWorkName() + "》");
                MainActivity.this.titleView.setSelected(true);
            }
        }

        @Override
        public Object getItemView(int viewType) {
            return R.layout.item_main;
        }
    };

    /**
     * Story ids parsed from the last chat message. loadMoreStories sends the same list again for
     * every later page.
     */
    public final ArrayList<String> storyIds = new ArrayList<>();
    /**
     * Views and items of the first label group's first four cells, added by LabelWorksAdapter. The
     * guide rounds receive the list, and the retain prompts open entry 0 or entry 1.
     */
    public final ArrayList<Pair<View, StoryListItem>> guideItems = new ArrayList<>();
    /**
     * Minutes shown in the next rest reminder. It starts at 30 and grows by 30 after each
     * reminder, so the reminders read 30, 60, 90 and so on.
     */
    public int experienceMinutes = 30;
    /**
     * App-wide status listener registered by registerAppStatusListener, removed in onPageDestroy.
     */
    private Utils.OnAppStatusChangedListener appStatusListener;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The consumer puts the given listener back on the view once the voice session reports a
        // result, an error or an intercept.
        bindClick(listStateLayout, new ClickBinder() {
            @Override
            public void bind(View view, View.OnClickListener onClickListener) {
                startVoiceSession(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        view.setOnClickListener(onClickListener);
                    }
                });
            }
        });
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is closed at once, before the voice session and the label
                // query it starts have finished.
                refreshLoadView.completeRefresh();
                startVoiceSession(null);
                loadLabelClassify(null);
            }

            @Override
            public void onLoadmore() {
                // loadMoreStories calls its consumer on both success and error, so the load-more
                // indicator is always closed.
                loadMoreStories(new Consumer<Void>() {
                    @Override
                    public void accept(Void value) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });
        textCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StatHelper.trackClick("MAIN_02_T_TEXT_CLICK");

                // Checked shows the scrollable text and its background and focuses the text view.
                // Unchecked hides both.
                if (isChecked) {
                    textScrollView.setVisibility(View.VISIBLE);
                    textBgImage.setVisibility(View.VISIBLE);
                    recommendTextView.requestFocus();
                } else {
                    textScrollView.setVisibility(View.GONE);
                    textBgImage.setVisibility(View.GONE);
                }
            }
        });
        micView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatHelper.trackClick("MAIN_01_MIC_CLICK");

                ActivityUtils.startActivity(
                        BundleUtil.newBuilder()
                                .putBoolean("startAsr", true)
                                .build(), ChatActivity.class);
            }
        });
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical scroll hides the recommend text and its background. A purely
                // horizontal scroll, with dy of 0, leaves them visible.
                if (dy != 0) {
                    textBgImage.setVisibility(View.GONE);
                    recommendTextView.setVisibility(View.GONE);
                }
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search uses the whole shown title, prefix included. A blank title does
                // nothing.
                String showText = titleView.getText().toString().trim();
                if (!TextUtils.isEmpty(showText)) {
                    ActionHelper.openSearch(showText, false);
                }
            }
        });

        ClickHelper.bindLoginClick(leftView, new Consumer<View>() {
            @Override
            public void accept(final View view) {
                // Only the phone build with no logged-in user goes through the login request.
                // Every other case opens login directly. Both paths tag the view with true from
                // inside their callbacks.
                if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !LoginHelper.isLoggedIn()) {
                    // 手机版没登录，需要做点击拦截逻辑
                    ToastUtils.showLong("为了您的账号安全，请登录后购买");
                    ActionHelper.requestLogin(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean fromNet) {
                            view.setTag(true);
                            // fromNet true opens login, and false only shows a cancel toast.
                            if (fromNet) {
                                ActionHelper.openLogin(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean startLogin) {

                                    }
                                });
                            } else {
                                ToastUtils.show("登录取消");
                            }
                        }
                    });
                } else {
                    ActionHelper.openLogin(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean startLogin) {
                            view.setTag(true);
                        }
                    });
                }
            }
        });

        // 探索
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(ExploreActivity.class);
            }
        });

        // 应用菜单
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatHelper.trackClick("MAIN_06_MENU_CLICK");

                ActivityUtils.startActivity(MainMenuActivity.class);
            }
        });

        // banner点击
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default banner action. loadBanner replaces this listener when a banner setting
                // arrives.
                ActivityUtils.startActivity(InviteFriendsActivity.class);
            }
        });

        // 标签分类重试
        bindClick(labelStateLayout, new ClickBinder() {
            @Override
            public void bind(final View view, View.OnClickListener onClickListener) {
                // A retry on the label area queries the labels again. LabelClassifyCallback calls
                // the consumer, which puts the listener back.
                loadLabelClassify(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        view.setOnClickListener(onClickListener);
                    }
                });
            }
        });
    }

    @Override
    public void initData(Bundle data) {
        super.initData(data);

        // Logs a page view with the page name parameter before any other setup.
        StatHelper.trackView("view_page", StatHelper.param("page_name", "主页"));

        VoiceEngine.getInstance().start();

        // 主列表初始化
        initMainList();

        // 注册应用前后台处理
        AppStatusRegistry.getInstance().register(this);

        // Registered here so the null check in onPageDestroy finds a receiver to remove.
        registerUpdateReceiver();

        // 系统空闲时查询用户成就
        queryAchievementWhenIdle();

        // Build flag. Builds where it is true also run the rest reminder and wait for the
        // permission result before initAfterPermission. Other builds call initAfterPermission
        // directly.
        if (ResourceUtils.getBoolean(R.bool.isXtcChannel)) {
            // 连续体验时长提醒
            startExperienceCountdown();
            // 必要权限授权
            AppConstants.getInstance().requestPermission(this, new Consumer<Boolean>() {
                @Override
                public void accept(final Boolean value) {
                    // The permission result is moved onto the UI thread before initAfterPermission
                    // touches views. A refusal only shows a toast, and none of the chained loading
                    // runs.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (value) {
                                initAfterPermission();
                            } else {
                                ToastUtils.show("授权失败");
                            }
                        }
                    });
                }
            });
        } else {
            // 直接后续逻辑
            initAfterPermission();
        }

        // 判断存储空间
        if (!StorageHelper.hasEnoughStorage()) {
            ToastUtils.showLong("储存空间不足");
        }

        // 开启新手模式标记
        labelStateLayout.setTag(KEY_USER_GUIDE);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Only a receiver that was actually created is unregistered.
        if (updateReceiver != null) {
            ensureInitialized();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
        // Stops the ASR, queued TTS and NLU engines, then removes the registry entry and the app
        // status listener, so none of them keep calling into a finished activity.
        QiWuVoice.getInstance().getASREngine().stop();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        QiWuVoice.getInstance().getQiWuNLUEngine().stop();
        AppStatusRegistry.getInstance().unregister(this);
        // The field is cleared after unregistering, so a later registerAppStatusListener does not
        // remove it again.
        if (appStatusListener != null) {
            AppUtils.unregisterAppStatusChangedListener(appStatusListener);
            appStatusListener = null;
        }
        // The app is told last, after every engine and listener this activity owns has been
        // released.
        App.onMainDestroyed();
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Only queued speech stops when the page stops. ASR and NLU keep running until destroy.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is stored so later getIntent calls return it.
        setIntent(intent);
        final ChatMessage message = (ChatMessage) intent.getSerializableExtra("chatMessage");
        // Only an intent carrying a ChatMessage changes the screen. The first dialogue text is
        // shown, the story ids in it are loaded, and its speech is queued on the next handler
        // turn.
        if (message != null) {
            showChatDialogue(message);
            handleChatMessage(message, null);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The queued playback runs after showChatDialogue and handleChatMessage have
                    // updated the views, because it is posted.
                    SessionManager.getInstance().beginQueueTTSPlay(message, new SessionManager.SimpleSessionListener(),
                            new SessionManager.OnInterceptListener() {
                                @Override
                                public SessionManager.InterceptReturn onIntercept(SessionManager.STEP step,
                                        SessionManager.ACCESS access,
                                        Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> response) {
                                    // The interceptor returns InterceptReturn(true) for every step
                                    // and access, whatever the response holds.
                                    return new SessionManager.InterceptReturn(true);
                                }
                            });
                }
            });
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The explore dot, level badge and title are refreshed from the server on every resume.
        refreshExplorePoint();
        loadUserAchievement();
        refreshRecommendText();
        // A stored resetMain flag triggers one label reload. The flag is cleared before the
        // reload, so only one resume acts on it.
        if (SPUtils.getInstance().getBoolean("resetMain")) {
            SPUtils.getInstance().put("resetMain", false);
            loadLabelClassify(null);
        }
    }

    public final void startExperienceCountdown() {
        // 30 * 60 * 1000 = 1,800,000 ms, a 30-minute countdown. onFinish starts a fresh countdown,
        // so the reminder repeats every 30 minutes.
        new CountDownTimerHelper(this).start(30 * 60 * 1000L, new CountDownTimerHelper.Listener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                // The first reminder shows 30. The field then becomes 60 for the next one.
                ToastUtils.showLong("已连续体验" + experienceMinutes + "分钟啦，请休息10分钟后再继续哦");
                experienceMinutes += 30;
                startExperienceCountdown();
            }
        });
    }

    public final void openRoute(String text) {
        // Guide callbacks and retain prompts open a story by searching its work name through this
        // method.
        ActionHelper.openSearch(text, false);
    }

    /**
     * Works in two posted stages. First the guide setting is fetched and stored, and its voice
     * clip is started. Then next reads guideSteps and runs the matching round. needWelcome is
     * passed to every GuideFlow created here.
     */
    public final void showGuide(final boolean needWelcome) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                final Runnable next = new Runnable() {
                    @Override
                    public void run() {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Steps 4, 5 and 6 run the first round, the first free round and
                                // the second free round. Any other value, including the default 1
                                // when nothing is stored, starts nothing.
                                int step = SPUtils.getInstance().getInt("guideSteps", 1);
                                if (step == 4) {
                                    // No code in this branch writes guideSteps. At step 4 the
                                    // value moves forward only through handleRetainGuide.
                                    new GuideFlow(MainActivity.this, getHandler(), needWelcome).startFirstRound(guideItems, new Consumer<StoryListItem>() {
                                        @Override
                                        public void accept(StoryListItem value) {
                                            StatHelper.trackView("view_guide_story_page", StatHelper.param("page_name", "enter_guide_stor"));

                                            // Opening the picked story comes before stopping the
                                            // welcome speech.
                                            openRoute(value.getWorkName());
                                            // 关闭欢迎语
                                            QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                                        }
                                    });
                                } else if (step == 5) {
                                    // 第一轮免费赠送
                                    micView.setVisibility(View.GONE);
                                    // Step 5 hides the mic until a story is picked. The pick then
                                    // shows the mic again and moves guideSteps to 6.
                                    StatHelper.trackView("view_guide_free_story", StatHelper.param("page_name", "第一轮赠送"));

                                    new GuideFlow(MainActivity.this, getHandler(), needWelcome).startFreeRound(guideItems, new Consumer<StoryListItem>() {
                                        @Override
                                        public void accept(StoryListItem value) {
                                            micView.setVisibility(View.VISIBLE);

                                            openRoute(value.getWorkName());
                                            // 关闭欢迎语
                                            QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                                            SPUtils.getInstance().put("guideSteps", 6);
                                        }
                                    });
                                } else if (step == 6) {
                                    // 第二轮免费赠送
                                    micView.setVisibility(View.GONE);
                                    StatHelper.trackView("view_guide_free_story", StatHelper.param("page_name", "第二轮赠送"));
                                    // Step 6 writes 7 before the round starts, so the second free
                                    // round is offered at most once, even if no story is picked.
                                    SPUtils.getInstance().put("guideSteps", 7);

                                    new GuideFlow(MainActivity.this, getHandler(), needWelcome).startSecondRound(guideItems,
                                            new Pair<Consumer<StoryListItem>, Consumer<StoryListItem>>(new Consumer<StoryListItem>() {
                                                @Override
                                                public void accept(StoryListItem value) {
                                                    openRoute(value.getWorkName());
                                                    // 关闭欢迎语
                                                    QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                                                    micView.setVisibility(View.VISIBLE);
                                                }
                                            }, new Consumer<StoryListItem>() {
                                        @Override
                                        public void accept(StoryListItem value) {
                                            openRoute(value.getWorkName());
                                            // 关闭欢迎语
                                            QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                                            micView.setVisibility(View.VISIBLE);
                                        }
                                    }));
                                }
                            }
                        });

                    }
                };
                // The guide query is sent from inside a posted runnable. Its success handler posts
                // again before touching preferences or speech.
                QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                        .queryGuideSetting(new OrderCallback<GuideSetting>(MainActivity.this) {
                            @Override
                            public void onSuccess(final GuideSetting data) {
                                super.onSuccess(data);
                                MainActivity.this.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stores touchMode when the setting reports touch mode,
                                        // and clickMode otherwise.
                                        SPUtils.getInstance().put("chatButtonMode", !data.isTouchMode() ? "clickMode" : "touchMode");

                                        // 判断是否走赠送逻辑
                                        if (!data.getGuideSteps().contains(4)) {
                                            // When the server's step list lacks 4, guideJump
                                            // becomes Integer.MAX_VALUE. handleRetainGuide later
                                            // copies guideJump into guideSteps, and that value
                                            // matches none of the guide branches.
                                            SPUtils.getInstance().put("guideJump", Integer.MAX_VALUE);
                                        }

                                        // Step 4 speaks the step-four text and step 5 speaks the
                                        // guide voice URL. Any other step leaves the URL empty and
                                        // plays nothing.
                                        int step = SPUtils.getInstance().getInt("guideSteps", 1);
                                        GuideSetting.GuideVoice voiceBean = data.getGuideVoice();
                                        String ttsUrl = "";
                                        if (step == 4) {
                                            ttsUrl = data.getStepFourText();
                                        } else if (step == 5) {
                                            ttsUrl = voiceBean.getUrl();
                                        }
                                        if (!TextUtils.isEmpty(ttsUrl)) {
                                            // setSpeaking follows the queue: it is set true as
                                            // each item begins and false when the queue completes.
                                            QiWuVoice.getInstance().getQueueTTSPlayEngine()
                                                    .startByUrl(CollectionUtils.newArrayList(ttsUrl), new OnQueueTTSPlayListener() {
                                                        @Override
                                                        public void onQueueTTSPlayComplete() {
                                                            MainActivity.this.setSpeaking(false);
                                                        }

                                                        @Override
                                                        public void onIndexTTSPlayBegin(int index, int total, String text) {
                                                            MainActivity.this.setSpeaking(true);
                                                        }
                                                    });
                                        }
                                        // next runs right after the playback call returns, whether
                                        // or not a clip was started.
                                        next.run();
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                super.onError(error);
                                // The error toast shows the source code and the info joined
                                // together. next never runs here, so no round starts.
                                ToastUtils.showLong(error.getSourceCode() + error.getInfo());
                            }
                        });
            }
        });
    }

    /**
     * Always requests page 1 of the given ids. On success it resets pageIndex, turns load-more on
     * and replaces the grid. taskEnd is called only when the result is non-empty.
     */
    public void loadStoriesByIds(List<String> ids, final Consumer<Boolean> taskEnd) {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .searchById(1, ids, new APICallback<List<StoryListItem>>() {

                    @Override
                    public void onSuccess(final List<StoryListItem> data) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                pageIndex = 1;

                                refreshLoadView.setLoadmoreEnabled(true);
                                // A refresh still in progress is closed here. loadMoreStories, by
                                // contrast, leaves its indicator to the caller's consumer.
                                if (refreshLoadView.isRefreshing()) {
                                    refreshLoadView.completeRefresh();
                                }

                                if (!data.isEmpty()) {
                                    listStateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                    List<StoryListItem> ds = data;
                                    // The list is passed through ListHelper.normalize before it
                                    // becomes the adapter's items.
                                    ListHelper.normalize(ds);
                                    storyAdapter.setItemList(ds);

                                    if (taskEnd != null) {
                                        taskEnd.accept(true);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final ErrorInfo error) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(error.getSourceCode() + error.getInfo());
                                // On error the list shows its error state and whichever of refresh
                                // or load-more is running is closed. taskEnd is not called.
                                listStateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));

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
     * Requests the next page with the same storyIds. Ten or more items move pageIndex forward;
     * fewer mark that no data is left. Example: pageIndex 1 requests page 2. A page of 10 items
     * makes pageIndex 2, while a page of 7 leaves it at 1 and stops load-more.
     */
    public final void loadMoreStories(final Consumer<Void> call) {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .searchById(pageIndex + 1, storyIds, new APICallback<List<StoryListItem>>() {

                    @Override
                    public void onSuccess(final List<StoryListItem> data) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (10 <= data.size()) {
                                    pageIndex++;
                                } else {
                                    refreshLoadView.setNoMoreData(true);
                                }

                                // The items are appended even when the page is short.
                                storyAdapter.addItemList(data);

                                if (call != null) {
                                    call.accept(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final ErrorInfo error) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(error.getSourceCode() + error.getInfo());
                                if (call != null) {
                                    call.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Shows or hides the banner and rebinds its click from the banner setting. taskEnd runs on the
     * callback thread right after the UI work is posted. initAfterPermission chains the label
     * query on it, so labels load whether or not the banner did.
     */
    public final void loadBanner(final Consumer<Boolean> taskEnd) {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryBannerSetting(new BannerSetting.Callback() {
                    @Override
                    public void onSuccess(final BannerSetting data) {

                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A null setting hides the banner and leaves the default invite
                                // listener in place.
                                if (data != null) {
                                    bannerImage.setVisibility(View.VISIBLE);

                                    ImageLoader.loadImage(bannerImage.getContext(), data.getImageUrl(), bannerImage);
                                    bannerImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Action codes "0" to "3" open invite, sign-in, a
                                            // fixed search or the work named by getParam. Any
                                            // other code does nothing.
                                            switch (data.getAction()) {
                                                case "0":
                                                    ActivityUtils.startActivity(InviteFriendsActivity.class);
                                                    break;
                                                case "1":
                                                    ActivityUtils.startActivity(SignInActivity.class);
                                                    break;
                                                case "2":
                                                    ActionHelper.openSearch("亲子益智闯关 ", false);
                                                    break;
                                                case "3":
                                                    ActionHelper.openWork(data.getParam());
                                                    break;
                                            }
                                        }
                                    });
                                } else {
                                    bannerImage.setVisibility(View.GONE);
                                }
                            }
                        });

                        if (taskEnd != null) {
                            taskEnd.accept(true);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bannerImage.setVisibility(View.GONE);
                            }
                        });

                        // Error hides the banner and reports false. initAfterPermission's chain
                        // ignores the value.
                        if (taskEnd != null) {
                            taskEnd.accept(false);
                        }
                    }
                });
    }

    /**
     * 解析语义结果中的故事Id并加载列表
     */
    public final void handleChatMessage(ChatMessage data, Consumer<Boolean> taskEnd) {
        // A null text leaves storyIds and the list unchanged, and taskEnd is not called.
        String text = ChatHelper.extractText(data);
        if (text != null) {
            // The ids are replaced rather than added to. The no-more flag is cleared before page 1
            // loads, so load-more works again for the new set.
            storyIds.clear();
            storyIds.addAll(ChatHelper.getParser().parseStoryIds(text));

            refreshLoadView.setNoMoreData(false);
            loadStoriesByIds(storyIds, taskEnd);
        }
    }


    /**
     * 查询标签分类,新用户进行引导
     */
    public final void loadLabelClassify(final Consumer<Boolean> taskEnd) {
        // taskEnd goes to LabelClassifyCallback, which calls it right after posting the show or
        // error task.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryLabelClassify(shared.watch.app.base.bean.LabelGroup.callback(new LabelClassifyCallback(this, taskEnd)));
    }

    /**
     * 查询用户成就
     */
    public final void loadUserAchievement() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryUserAchievement(new Achievement.Callback() {
                    @Override
                    public void onSuccess(final Achievement data) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = data.getImageUrl();
                                // A null or empty image URL hides the level badge. Errors leave
                                // the badge as it was.
                                if (!TextUtils.isEmpty(url)) {
                                    levelImage.setVisibility(View.VISIBLE);

                                    ImageLoader.loadImage(levelImage.getContext(), url, levelImage);
                                } else {
                                    levelImage.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                    }
                });
    }

    public final void refreshRecommendText() {
        // Asks for history works with arguments 5 and 1 and removes any entry with the excluded
        // work name. It titles the screen after the first entry left. When none is left, a blank
        // title stays blank, and a title holding the first prefix literal gets the second prefix
        // literal in its place.
        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .queryHistoryStory(5, 1, new APICallback<StoryList>() {
                    @Override
                    public void onSuccess(final StoryList data) {
                        titleView.post(new Runnable() {
                            @Override
                            public void run() {
                                // 清除掉成为VIP
                                if (data != null && data.getWorks() != null) {
                                    Iterator<StoryListItem> items = data.getWorks().iterator();
                                    while (items.hasNext()) {
                                        StoryListItem item = items.next();
                                        if ("成为VIP".equals(item.getWorkName())) {
                                            // Removal goes through the iterator so the list can
                                            // change while it is being walked.
                                            items.remove();
                                        }
                                    }
                                }
                                if (data != null && data.getWorks() != null && !data.getWorks().isEmpty()) {
                                    StoryListItem item = data.getWorks().get(0);
                                    titleView.setText("继续游玩《" + item.getWorkName() + "》");
                                } else {
                                    final String oldWord = titleView.getText().toString().trim();
                                    if (TextUtils.isEmpty(oldWord)) {
                                        // A blank title returns before setSelected and stays as it
                                        // is.
                                        return;
                                    }
                                    if (oldWord.contains("继续游玩")) {
                                        titleView.setText(oldWord.replace("继续游玩", "为你推荐"));
                                    }
                                }
                                titleView.setSelected(true);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                    }
                });
    }

    public final void refreshExplorePoint() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryExploreMsg(new ExploreMsg.Callback() {
                    @Override
                    public void onSuccess(final ExploreMsg data) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    // The dot shows when any of the three counts is positive and
                                    // hides when all are zero or less. A null result leaves it
                                    // unchanged.
                                    if (0 < data.getUnreadCount()
                                            || 0 < data.getNoticeCount()
                                            || 0 < data.getMessageCount()) {
                                        pointView.setVisibility(View.VISIBLE);
                                    } else {
                                        pointView.setVisibility(View.GONE);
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

    public final void showChatDialogue(ChatMessage message) {
        List<Dialogue> dialogues = message.getMessages();
        // Only the first dialogue is shown. An empty list leaves the text views and the checkbox
        // untouched.
        if (!dialogues.isEmpty()) {
            Dialogue dialogue = dialogues.get(0);
            textBgImage.setVisibility(View.VISIBLE);
            recommendTextView.setVisibility(View.VISIBLE);

            recommendTextView.setText(dialogue.getText());
            recommendTextView.requestFocus();

            // The checkbox is checked only when isNeedGuide is stored as false. It defaults to
            // true, so with nothing stored it stays unchecked.
            textCheckBox.setChecked(!SPUtils.getInstance().getBoolean("isNeedGuide", true));
        }
    }

    public final void queryAchievementWhenIdle() {
        // Runs once, when the main looper's queue first goes idle. Returning false removes the
        // handler after that call. The query is sent with no callback.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                QiWuService.getInstance()
                        .getRequestAPI(WatchAPI.class)
                        .queryUserAchievement(null);
                return false;
            }
        });
    }

    public final void initMainList() {
        // Starts with an empty state tag and load-more turned off. loadStoriesByIds turns
        // load-more on after the first page.
        listStateLayout.showView("");
        refreshLoadView.setLoadmoreEnabled(false);
        mainRecyclerView.setMotionEventSplittingEnabled(false);
        ensureInitialized();
        mainRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        mainRecyclerView.setAdapter(storyAdapter);
        mainRecyclerView.setNestedScrollingEnabled(true);
    }

    public final void startVoiceSession(final Consumer<Boolean> taskEnd) {
        // Starts an NLU session with a fixed query text. The loading dialog is shown in the
        // listener's initializer, so it appears when the listener is built. Each outcome dismisses
        // the dialog and reports to taskEnd: true for a result, false for an error or an
        // intercept.
        SessionManager.getInstance().beginSessionWithNLU("作品超时☛推荐作品给我", new SessionManager.SimpleSessionListener() {

            private final LoadingDialog loadingDialog = new LoadingDialog(MainActivity.this).setCustomView(R.layout.dialog_loading);

            {
                loadingDialog.show();
            }

            @Override
            public void onUnderstandResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> response, ChatMessage data) {
                super.onUnderstandResult(response, data);
                loadingDialog.dismiss();
                // A result shows the content state. The grid itself is filled by handleChatMessage
                // when a ChatMessage arrives.
                listStateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));

                if (taskEnd != null) {
                    taskEnd.accept(true);
                }
            }

            @Override
            public void onUnderstandError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> response, ErrorInfo error) {
                super.onUnderstandError(response, error);
                // On error the error state is shown and taskEnd is told false before the dialog is
                // dismissed.
                listStateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));

                if (taskEnd != null) {
                    taskEnd.accept(false);
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onUnderstandIntercept(SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> response) {
                super.onUnderstandIntercept(access, response);
                // An intercept shows the content state, not the error state, yet still reports
                // false.
                listStateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                loadingDialog.dismiss();

                if (taskEnd != null) {
                    taskEnd.accept(false);
                }
            }
        });
    }

    public final void registerAppStatusListener() {
        // Any earlier listener is unregistered first, so repeated calls leave only one listener
        // registered.
        if (appStatusListener != null) {
            AppUtils.unregisterAppStatusChangedListener(appStatusListener);
        }
        appStatusListener = new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                // Coming to the foreground restarts only wake-up. Going to the background pauses
                // queued speech and stops ASR and wake-up.
                QiWuVoice.getInstance().getWakeupEngine().start();
            }

            @Override
            public void onBackground(Activity activity) {
                QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
                QiWuVoice.getInstance().getASREngine().stop();
                QiWuVoice.getInstance().getWakeupEngine().stop();
            }
        };
        AppUtils.registerAppStatusChangedListener(appStatusListener);
    }

    public final void initAfterPermission() {
        // Two chains start here. Banner then labels is one. Voice session, then ranking preload,
        // then ASR and the status listener is the other. Neither chain waits for the other.
        loadBanner(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean value) {
                loadLabelClassify(null);
            }
        });
        startVoiceSession(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean value) {
                RankingPreloader.getInstance().preload("1", new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        String[] permission = {Manifest.permission.RECORD_AUDIO};
                        // ASR starts only if RECORD_AUDIO is already granted. The status listener
                        // is registered either way, once the preload reports.
                        if (PermissionHelper.checkPermissions(MainActivity.this, permission)) {
                            App.getInstance().startAsrEngine();
                        }
                        registerAppStatusListener();
                    }
                });
            }
        });
    }

    // 初始化更新receiver
    public void registerUpdateReceiver() {
        // Every "upData" broadcast runs the retain-guide logic on the main thread.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleRetainGuide();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("upData");
        ensureInitialized();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Decides what an "upData" broadcast does from the stored guide step. At step 4, retainNum
     * counts prompts: 0 shows a confirm, 1 shows choice set "4", and 2 jumps to guideJump and
     * reruns the guide. Step 5 reruns the guide. Step 6 uses retainNum2 the same way with choice
     * set "5", then skips the prompt.
     */
    public final void handleRetainGuide() {
        if (SPUtils.getInstance().getInt("guideSteps", 1) == 4) {
            // 第一次挽留
            if (SPUtils.getInstance().getInt("retainNum", 0) == 0) {
                // The counter is written before the dialog shows, so this prompt counts as used
                // whatever the answer.
                SPUtils.getInstance().put("retainNum", 1);

                StatHelper.trackView("view_quit_guide_story_page", StatHelper.param("page_name", "第一次挽留"));
                new ItemClickHandler().confirmRetain(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        // A yes with at least one recorded guide cell opens the first one.
                        // Anything else closes the activity.
                        if (value && !guideItems.isEmpty()) {
                            Pair<View, StoryListItem> pair = guideItems.get(0);
                            openRoute(pair.second.getWorkName());
                        } else {
                            finish();
                        }
                    }
                });

            } else if (SPUtils.getInstance().getInt("retainNum", 0) == 1) {
                // 第二次挽留
                SPUtils.getInstance().put("retainNum", 2);

                StatHelper.trackView("view_quit_guide_story_page", StatHelper.param("page_name", "第二次挽留"));
                new ItemClickHandler().choose("4", new Consumer<String>() {
                    @Override
                    public void accept(String value) {
                        // Choice "1" sets guideSteps to guideJump, 5 by default, and reruns the
                        // guide. "2" opens the first guide cell. Any other value stores the jump
                        // and closes.
                        if (value.equals("1")) {
                            int jumpStep = SPUtils.getInstance().getInt("guideJump", 5);
                            SPUtils.getInstance().put("guideSteps", jumpStep);
                            showGuide(false);
                        } else if (value.equals("2")) {
                            if (!guideItems.isEmpty()) {
                                Pair<View, StoryListItem> pair = guideItems.get(0);
                                openRoute(pair.second.getWorkName());
                            }
                        } else {
                            int jumpStep = SPUtils.getInstance().getInt("guideJump", 5);
                            SPUtils.getInstance().put("guideSteps", jumpStep);
                            finish();
                        }
                    }
                });
            } else if (SPUtils.getInstance().getInt("retainNum", 0) == 2) {
                // 第三次不再挽留，直接进入下一步引导
                int jumpStep = SPUtils.getInstance().getInt("guideJump", 5);
                // The third time there is no prompt. guideSteps becomes guideJump, which is 5 by
                // default or Integer.MAX_VALUE when step 4 was missing from the setting, and the
                // guide reruns.
                SPUtils.getInstance().put("guideSteps", jumpStep);
                showGuide(false);
            }
        } else if (SPUtils.getInstance().getInt("guideSteps", 1) == 5) {
            // Step 5 reruns the guide with no prompt and leaves the counters unchanged.
            showGuide(false);
        } else if (SPUtils.getInstance().getInt("guideSteps", 1) == 6) {
            if (SPUtils.getInstance().getInt("retainNum2", 0) == 0) {
                SPUtils.getInstance().put("retainNum2", 1);
                // Choice "1" reruns the guide without changing guideSteps. "2" opens the second
                // guide cell. Any other value closes the activity.
                new ItemClickHandler().choose("5", new Consumer<String>() {
                    @Override
                    public void accept(String value) {
                        if (value.equals("1")) {
                            showGuide(false);
                        } else if (value.equals("2")) {
                            // At least two recorded cells are needed, because the second one is
                            // opened.
                            if (guideItems.size() > 1) {
                                Pair<View, StoryListItem> pair = guideItems.get(1);
                                openRoute(pair.second.getWorkName());
                            }
                        } else {
                            finish();
                        }
                    }
                });
            } else if (SPUtils.getInstance().getInt("retainNum2", 0) == 1) {
                // 第二次直接跳过
                SPUtils.getInstance().put("retainNum2", 2);
                // The second broadcast at step 6 skips the prompt. Once retainNum2 is 2, later
                // broadcasts at this step do nothing.
                showGuide(false);
            }
        }
    }
}
