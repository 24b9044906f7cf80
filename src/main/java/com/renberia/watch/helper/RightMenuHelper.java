/*
 * Runs a side menu of like and bullet-comment controls for the work that is playing, tied to a
 * LifecycleOwner. Once onCreate has looked up the child views and wired the click listeners,
 * switchWork loads a work's story info and like state, and setPlotNum loads the bullet comments
 * posted on one plot. State is shared through view tags: vLike holds the liked flag, or null while
 * unknown; vCover holds the work name; vVoiceParent marks the first show. The stored "isBullet"
 * preference and the cached emoji whitelist are also shared. Network replies are posted back to
 * the UI thread before any view is touched.
 */
package com.renberia.watch.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryInfo;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.BulletBean;
import com.renberia.watch.bean.ErrorBean;
import com.renberia.watch.bean.WorkBean;
import com.renberia.watch.bean.WorkBulletBean;
import com.renberia.watch.popup.DefaultVipPopup;
import com.renberia.watch.popup.MoreEmojiPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.BulletScreenView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself on the owner's lifecycle in the constructor, so the owner's onCreate looks up
 * the views. switchWork reads vLike, so it must not run before onCreate. Subclasses can override
 * showView, which upData calls on each story load after the first.
 */
public class RightMenuHelper implements DefaultLifecycleObserver {
    //观察者模式

    private final View vVoiceParent;
    /**
     * Shown or hidden by the bullet switch; it receives merged bullets from the server and each
     * bullet this user sends successfully.
     */
    private final BulletScreenView vBulletScreen;
    /**
     * Only setVip changes it, and it starts false; showEmojiList uses it to allow emojis whose vip
     * type is not NORMAL.
     */
    private boolean isVip;
    /**
     * When true at onCreate, the like and bullet buttons are hidden; upData sets it to false on
     * every story load after the first.
     */
    private boolean isRole;
    private View vLike;
    private View vBullet;
    /**
     * The tag holds the work name of the last loaded StoryInfo; the like click does nothing while
     * it is empty.
     */
    private View vCover;//显示封面，携带数据
    private ImageView ivLike;
    private ImageView ivBullet;
    private ImageView ivClose;
    /**
     * Counts story-info retries over the helper's whole life and is never reset, so retries stop
     * for good once it reaches 2.
     */
    private int mConnectCount;
    /**
     * Set while a send is in flight, so taps on further emojis are dropped until the reply comes
     * back.
     */
    private boolean isSend;
    /**
     * True until the first bullet query reply for the current plot; setPlotNum sets it back to
     * true, so each plot is loaded once.
     */
    private boolean isFirst = true;
    /**
     * The emoji whitelist from queryBulletScreenSetting; each success replaces it, and an empty
     * list triggers a fresh fetch.
     */
    private final List<BulletBean.DanmuWhitelistDTO> mdanmuList = new ArrayList<>();
    private String mWorkName;
    private String mPlotNum;

    public RightMenuHelper(LifecycleOwner owner, View vVoiceParent, BulletScreenView vBulletScreen, boolean isRole) {
        owner.getLifecycle().addObserver(this);
        this.vVoiceParent = vVoiceParent;
        this.vBulletScreen = vBulletScreen;
        this.isRole = isRole;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // These lookups must run before initListener, which reads these fields.
        vCover = vVoiceParent.findViewById(R.id.vCover);
        vLike = vVoiceParent.findViewById(R.id.vLike);
        ivLike = vVoiceParent.findViewById(R.id.ivLike);
        vBullet = vVoiceParent.findViewById(R.id.vBullet);
        ivBullet = vVoiceParent.findViewById(R.id.ivBullet);
        ivClose = vVoiceParent.findViewById(R.id.ivClose);
        // A true tag means no StoryInfo has arrived yet; upData reads it to show the parent once
        // and flip it to false.
        vVoiceParent.setTag(true);
        initListener();
        if (isRole) {//角色不用喜欢
            vBullet.setVisibility(View.GONE);
            vLike.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        vLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while a request runs; every exit path turns it back
                // on, including the early returns and the failure callbacks.
                vLike.setEnabled(false);//防止快速点击，
                Boolean tag = (Boolean) vLike.getTag();
                // A null tag means the like state is not known yet: switchWork clears it until
                // checkWorkLike replies, so clicks are ignored meanwhile.
                if (tag == null) {
                    vLike.setEnabled(true);//防止快速点击，
                    return;
                }
                String workName = (String) vCover.getTag();
                if (TextUtils.isEmpty(workName)) {
                    vLike.setEnabled(true);//防止快速点击，
                    return;
                }
                // True means the work is currently liked, so the click cancels the like; false
                // adds one.
                if (tag) {
                    cancelWorkLike(workName, new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> aClass) {
                            // A non-null value means success; the null that onError sends leaves
                            // the tag and icon as they were.
                            if (aClass != null) {
                                vLike.setTag(false);
                                ivLike.setImageResource(R.mipmap.btn_like2);
                                App.showToast("已取消喜欢");
                            }
                            vLike.setEnabled(true);//防止快速点击，

                        }
                    });
                } else {
                    addWorkLike(workName, new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> aClass) {
                            if (aClass != null) {
                                vLike.setTag(true);
                                ivLike.setImageResource(R.mipmap.btn_like_bianse);
                                App.showToast("已添加喜欢");
                            }
                            vLike.setEnabled(true);//防止快速点击，

                        }
                    });
                }
            }
        });

        // ivClose shows the stored switch state: it fades out when bullets are on and fades in
        // when they are off.
        if (SPUtils.getInstance().getBoolean("isBullet")) {
            AnimationUtils.fadeOut(ivClose);
        } else {
            AnimationUtils.fadeIn(ivClose);
        }
        vBullet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取反
                boolean isBullet = !SPUtils.getInstance().getBoolean("isBullet");
                SPUtils.getInstance().put("isBullet", isBullet);
                if (isBullet) {
                    AnimationUtils.fadeOut(ivClose);
                    Toast.makeText(vBullet.getContext(), "长按发送弹幕", Toast.LENGTH_SHORT).show();
                    // Prefetches the whitelist without a callback so it is ready for a later long
                    // press.
                    if (mdanmuList.isEmpty()) {
                        queryBulletScreenSetting(null);
                    }
                    // Loads the bullets for the current plot only while isFirst is still set for
                    // that plot.
                    if (isFirst) {
                        setWorkBulletScreen();
                    }
                    vBulletScreen.setVisibility(View.VISIBLE);
                } else {
                    AnimationUtils.fadeIn(ivClose);
                    vBulletScreen.setVisibility(View.GONE);
                }

            }
        });
        vBullet.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press works only while bullets are on. Returning true consumes the press,
                // so the toggle click does not also fire.
                if (SPUtils.getInstance().getBoolean("isBullet")) {
                    if (mdanmuList.isEmpty()) {
                        queryBulletScreenSetting(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                // The popup opens only if the whitelist fetch succeeded; on
                                // failure queryBulletScreenSetting has already shown a toast.
                                if (aBoolean) {
                                    showEmojiList();
                                }
                            }
                        });
                    } else {
                        showEmojiList();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Opens the emoji picker over the cached whitelist. A picked emoji is sent at once if it is
     * free or the user is a VIP; otherwise a membership prompt is shown.
     */
    private void showEmojiList() {
        new MoreEmojiPopup(vBullet.getContext(), mdanmuList, new Consumer<BulletBean.DanmuWhitelistDTO>() {
            @Override
            public void accept(BulletBean.DanmuWhitelistDTO bean) {
                // NORMAL emojis are open to everyone; any other type needs isVip.
                if (bean.getNeedVipType().equals("NORMAL") || isVip) {
                    if (!isSend) {
                        isSend = true;
                        sendBulletScreen(mWorkName, mPlotNum, bean.getMessageChain(), new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                isSend = false;
                                if (aBoolean) {
                                    // The bullet is only added on screen after the server confirms
                                    // the send; a failure adds nothing and the error toast comes
                                    // from sendBulletScreen.
                                    vBulletScreen.addBullet(bean);
                                }
                            }
                        });
                    }
                } else {
                    new DefaultVipPopup(ActivityUtils.getTopActivity(), "你还不是会员，无法使用专属弹幕", "取消", "成为会员", new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (aBoolean) {
                                // On phone builds a user who is not logged in must bind an account
                                // first, and payVip runs only when binding reports success.
                                if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                                    App.showToast("为了您的账号安全，请绑定后购买");
                                    ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) {
                                            if (aBoolean) {
                                                ActivityCallbackUtils.payVip(null);
                                            }
                                        }
                                    });
                                } else {
                                    ActivityCallbackUtils.payVip(null);
                                }
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * Clearing the like tag blocks like clicks until checkWorkLike answers. The story and like
     * requests run in parallel, and neither passes a callback.
     */
    public void switchWork(String workName) {
        mWorkName = workName;
        vLike.setTag(null);
        //显示封面
        queryStoryInfo(mWorkName, null);
        checkWorkLike(mWorkName, null);

    }

    //发送弹幕
    private void sendBulletScreen(String workName, String plotNum, BulletBean.DanmuWhitelistDTO.MessageChainDTO messageChain, Consumer<Boolean> consumer) {
        // Sends one emoji's message chain for the given work and plot. The consumer gets true or
        // false on the UI thread, and a failure also shows a toast.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).sendBulletScreen(workName, plotNum, messageChain, new APICallback<String>() {
            @Override
            public void onSuccess(String s) {
                vVoiceParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(true);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                vVoiceParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(false);
                        }
                        // The error info is parsed as a JSON ErrorBean; text that does not parse is
                        // shown as is. Retcodes 903102 to 903104
                        // get fixed messages; any other shows the code and message joined.
                        ErrorBean errorBean = null;
                        try {
                            errorBean = JsonConverter.fromJson(errorInfo.getInfo(), ErrorBean.class);
                        } catch (Exception ignored) {
                        }
                        if (errorBean == null) {
                            Toast.makeText(vVoiceParent.getContext(), errorInfo.getInfo(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        switch (errorBean.getRetcode()) {
                            case 903102://该id的弹幕不存在
                                Toast.makeText(vVoiceParent.getContext(), "该id的弹幕不存在", Toast.LENGTH_SHORT).show();
                                break;
                            case 903103://弹幕发送失败，请1分钟后再试
                                Toast.makeText(vVoiceParent.getContext(), "弹幕发送失败，请1分钟后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 903104://弹幕内容审核不通过
                                Toast.makeText(vVoiceParent.getContext(), "弹幕内容审核不通过", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                // Any other code shows the retcode followed by the message, e.g.
                                // retcode 5 and message "x" show "5x".
                                Toast.makeText(vVoiceParent.getContext(), errorBean.getRetcode() + errorBean.getMessage(), Toast.LENGTH_SHORT).show();
                                break;
                        }

                    }
                });
            }
        });
    }

    //查询已发送的弹幕
    private void queryWorkBulletScreen(String plotNum, Consumer<Integer> consumer) {
        // Asks for the bullets of a single plot by wrapping it in a one-item list. Failures are
        // ignored: the consumer is not called, so isFirst stays true.
        ArrayList<String> plotNums = new ArrayList<>();
        plotNums.add(plotNum);
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryWorkBulletScreen(mWorkName, plotNums, new APICallback<WorkBulletBean>() {
            @Override
            public void onSuccess(WorkBulletBean workBulletBean) {
                //拿到列表数据
                List<WorkBulletBean.DisplayedContentDTO> displayedContent = workBulletBean.getDisplayedContent();
                // Groups the bullets by the value of their last content node, so each distinct
                // value becomes one merged bullet.
                HashMap<String, List<WorkBulletBean.DisplayedContentDTO>> map = new HashMap<>();
                //先进行转换
                List<BulletBean.DanmuWhitelistDTO> dangmunalist = new ArrayList<>();
                for (int i = 0; i < displayedContent.size(); i++) {
                    WorkBulletBean.DisplayedContentDTO displayedContentDTO = displayedContent.get(i);
                    List<WorkBulletBean.DisplayedContentDTO.DanmuDTO.ContentNodesDTO> contentNodes = displayedContentDTO.getDanmu().getContentNodes();
                    //取集合中最后一个图片的url
                    String value = contentNodes.get(contentNodes.size() - 1).getValue();
                    if (map.get(value) != null) {
                        map.get(value).add(displayedContentDTO);
                    } else {
                        List<WorkBulletBean.DisplayedContentDTO> displayedContentDTOS = new ArrayList<>();
                        displayedContentDTOS.add(displayedContentDTO);
                        map.put(value, displayedContentDTOS);
                    }
                }
                //对获取到的map集合进行弹幕展示
                for (Map.Entry<String, List<WorkBulletBean.DisplayedContentDTO>> entry : map.entrySet()) {
                    BulletBean.DanmuWhitelistDTO danmuWhitelistDTO = new BulletBean.DanmuWhitelistDTO();
                    String key = entry.getKey();
                    List<WorkBulletBean.DisplayedContentDTO> values1 = entry.getValue();//key相同的值
                    danmuWhitelistDTO.setImageUrl(key);
                    // For example, two bullets with value A and like counts 1 and 2, plus one with
                    // value B, give two entries: A with num 2 and likeCount 3, and B with num 1.
                    danmuWhitelistDTO.setNum(values1.size());
                    ArrayList<String> list1 = new ArrayList<>();
                    boolean isAuthor = false;
                    boolean isLike = false;
                    int likeCount = 0;
                    String needVip = "NORMAL";
                    for (int j = 0; j < values1.size(); j++) {
                        WorkBulletBean.DisplayedContentDTO displayedContentDTO2 = values1.get(j);
                        String id = displayedContentDTO2.getDanmu().getId();
                        list1.add(id);
                        boolean asAuthor = displayedContentDTO2.getExtra().getAsAuthor();
                        boolean liked = displayedContentDTO2.getExtra().getLiked();
                        int likeCount1 = displayedContentDTO2.getExtra().getLikeCount();
                        String needVipType = displayedContentDTO2.getExtra().getNeedVipType();
                        // The author and liked flags are true if any bullet in the group has them,
                        // because a true value is never overwritten.
                        if (!isAuthor) {//如果有是作者的的true，isAuthor为true
                            isAuthor = asAuthor;
                        }
                        if (!isLike) {//如果有喜欢的，isLike为true
                            isLike = liked;
                        }
                        // A non-empty, non-NORMAL vip type from any member marks the whole group;
                        // when several differ, the last one wins.
                        if (!TextUtils.isEmpty(needVipType) && !needVipType.equals("NORMAL")) {
                            needVip = needVipType;
                        }
                        likeCount += likeCount1;
                    }
                    danmuWhitelistDTO.setWorkName(workBulletBean.getWorkName());
                    danmuWhitelistDTO.setAsAuthor(isAuthor);
                    danmuWhitelistDTO.setLiked(isLike);
                    danmuWhitelistDTO.setLikeCount(likeCount);
                    danmuWhitelistDTO.setDanmuIdList(list1);
                    danmuWhitelistDTO.setNeedVipType(needVip);
                    dangmunalist.add(danmuWhitelistDTO);//这个并不是数量，而是合并后的长短
                }
                if (consumer != null) {
                    // The consumer gets the number of merged groups, not the number of raw
                    // bullets.
                    consumer.accept(dangmunalist.size());
                }
                vBulletScreen.addBulletList(dangmunalist);

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }


    /**
     * 根据StoryInfo修改成相应的View
     *
     * @param storyInfo View的数据
     */
    private void upData(StoryInfo storyInfo) {
        // Stores the work name for the like click. The first call after onCreate only shows the
        // parent; each later call clears isRole and calls showView.
        vCover.setTag(storyInfo.getWorkName());
        if ((boolean) vVoiceParent.getTag()) {
            vVoiceParent.setTag(false);
            vVoiceParent.setVisibility(View.VISIBLE);
        } else {
            isRole = false;
            showView();
        }
    }


    //添加作品到喜欢列表
    private void addFavouriteStory(String workName, Consumer<Class<Void>> consumer) {
        // The consumer gets void.class on success or null on failure, always on the UI thread; the
        // helper's own super handling runs first, and a failure also shows the code and info.
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).addFavouriteStory(workName, new DelayDialogCallbackHelper<Void>(ActivityUtils.getTopActivity()) {
            @Override
            public void onSuccess(Void unused) {
                super.onSuccess(unused);
                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) consumer.accept(void.class);
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) consumer.accept(null);
                });
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }
    //把作品从喜欢列表删除

    private void deleteFavouriteStory(String workName, Consumer<Class<Void>> consumer) {
        // Works like addFavouriteStory, sending the same void.class or null to the consumer, but
        // removes the work.
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).deleteFavouriteStory(workName, new DelayDialogCallbackHelper<Void>(ActivityUtils.getTopActivity()) {
            @Override
            public void onSuccess(Void unused) {
                super.onSuccess(unused);
                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) consumer.accept(void.class);
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) consumer.accept(null);
                });
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }
    //查询单个作品的信息

    private void queryStoryInfo(String name, Consumer<Class<Void>> consumer) {
        // The consumer gets void.class on both success and failure, so it signals that the request
        // finished, not that it worked. The StoryInfo itself is applied through upData on the UI
        // thread.
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).queryStoryInfo(name, new APICallback<StoryInfo>() {
            @Override
            public void onSuccess(StoryInfo storyInfo) {
                if (consumer != null) {
                    consumer.accept(void.class);
                }
                vVoiceParent.post(new Runnable() {
                    @Override
                    public void run() {
                        upData(storyInfo);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (consumer != null) {
                    consumer.accept(void.class);
                }
                // Each failed retry makes another, e.g. count 0 retries and becomes 1, count 1
                // retries and becomes 2, and at 2 it stops: at most three attempts over the
                // helper's life.
                if (mConnectCount < 2) {
                    queryStoryInfo(name, null);//重连
                    mConnectCount++;
                }
            }
        });
    }

    /**
     * On success the tag becomes true if the work is liked, false if not, and the icon is set to
     * match. On error the tag stays null, so like clicks stay ignored until the next switchWork.
     */
    private void checkWorkLike(String workName, Consumer<WorkBean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).checkWorkLike(workName, new APICallback<WorkBean>() {
            @Override
            public void onSuccess(WorkBean workBean) {
                if (consumer != null) {
                    consumer.accept(workBean);
                }
                vLike.post(new Runnable() {
                    @Override
                    public void run() {
                        //如果喜欢过tag为true，镂空则为false
                        if (workBean.isExists()) {
                            vLike.setTag(true);
                            ivLike.setImageResource(R.mipmap.btn_like_bianse);
                        } else {
                            vLike.setTag(false);
                            ivLike.setImageResource(R.mipmap.btn_like2);
                        }
                    }
                });

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (consumer != null) {
                    consumer.accept(null);
                }
            }
        });
    }

    /**
     * The returned WorkBean is discarded. The consumer gets void.class on success and null on
     * failure, on the UI thread, which is what the like click tests.
     */
    private void addWorkLike(String workName, Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).addWorkLike(workName, new APICallback<WorkBean>() {
            @Override
            public void onSuccess(WorkBean workBean) {
                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) {
                        consumer.accept(void.class);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) {
                        consumer.accept(null);
                    }
                });
            }
        });
    }

    /**
     * Mirrors addWorkLike, giving the consumer void.class or null, but removes the like.
     */
    private void cancelWorkLike(String workName, Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).cancelWorkLike(workName, new APICallback<WorkBean>() {
            @Override
            public void onSuccess(WorkBean workBean) {

                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) {
                        consumer.accept(void.class);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ThreadUtils.runOnUiThread(() -> {
                    if (consumer != null) {
                        consumer.accept(null);
                    }
                });
            }
        });
    }

    /**
     * Replaces the cached whitelist on success, then reports true or false to the consumer on the
     * UI thread; a failure also shows the error info as a toast.
     */
    private void queryBulletScreenSetting(Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryBulletScreenSetting(new DelayDialogCallbackHelper<BulletBean>(ActivityUtils.getTopActivity()) {
            @Override
            public void onSuccess(BulletBean bulletBean) {
                super.onSuccess(bulletBean);
                // Clearing before adding replaces the list, so repeated fetches do not pile up
                // duplicates.
                mdanmuList.clear();
                mdanmuList.addAll(bulletBean.getDanmuWhitelist());
                vVoiceParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(true);
                        }
                    }
                });

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                vVoiceParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(false);
                        }
                        Toast.makeText(vVoiceParent.getContext(), errorInfo.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }

   //根据子类复写
    public void showView(){}

    /**
     * Does nothing while bullets are off. Otherwise it loads the bullets bound to mPlotNum;
     * isFirst is only cleared when the reply arrives, so a toggle before then may query again.
     */
    private void setWorkBulletScreen() {
        if (!SPUtils.getInstance().getBoolean("isBullet")) {
            return;
        }

        //获取当前情节绑定的弹幕
        queryWorkBulletScreen(mPlotNum, new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                isFirst = false;
                vVoiceParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (integer != null) {
                            integer.intValue();
                        }
                    }
                });
            }
        });

    }

    /**
     * Setting isFirst back to true lets the new plot's bullets load now, or on the next switch-on
     * if bullets are off.
     */
    public void setPlotNum(String plotNum) {
        mPlotNum = plotNum;
        isFirst = true;
        setWorkBulletScreen();
    }
}
