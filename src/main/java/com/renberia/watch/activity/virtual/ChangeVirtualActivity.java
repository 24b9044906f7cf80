/*
 * Lets the user build a virtual character by choosing gender, style, skin and voice from a server
 * config tree, with a nickname, and save it for a reading-ticket cost. On create, three requests
 * run in parallel: the current character (nickname and id), the config tree, and a nickname query
 * that returns the ticket count. The ticket count lives in the nickname TextView's tag, and a null
 * tag means that query has not yet succeeded. Five index fields point into the nested config.
 * Picking a higher level resets the indices below it and rebuilds the lists below it. Saving asks
 * for confirmation, refreshes the ticket count through the nickname query, then sends the built
 * character and closes the screen on success.
 */
package com.renberia.watch.activity.virtual;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.CreateCharacterBean;
import com.renberia.watch.bean.VirtualCharacterBean;
import com.renberia.watch.bean.VirtualNicknameBean;
import com.renberia.watch.helper.ReadHelper;
import com.renberia.watch.popup.DefaultPopup;

/**
 * 更换形象界面
 */
public class ChangeVirtualActivity extends BaseActivity {
    private String TAG = "ChangeVirtualActivity";
    public static final String BUNDLE_NAME_KEY = "bundleName";
    /**
     * SharedPreferences key; once it is true, a nickname reset with enough tickets skips the cost
     * confirmation popup.
     */
    public static final String FIRST_RESET_TIP = "firstResetTip";

    //昵称
    private String mNickname = null;
    /**
     * Id of the existing character, filled by queryVirtualCharacter and sent when saving; it stays
     * empty if that request fails or returns null.
     */
    private String mVirtualId = "";
    /**
     * The flag is also sent as the request argument, and is cleared after the first successful
     * nickname reply.
     */
    private boolean isFirstQueryNickname = true; //首次查询昵称时不更新昵称，也不提示消耗阅读券
    //角色api体
    private CreateCharacterBean mVirtualBean = null;
    /**
     * Indices into config[gender].type[style].age[age].image[skin].audio[voice]; nothing in this
     * class changes mAgeIdx, so the first age entry is always used, and each index is reset to 0
     * when a level above it changes so it stays valid for the rebuilt list.
     */
    private int mGenderIdx = 0;
    private int mAgeIdx = 0;
    private int mTypeIdx = 0;
    private int mSkinIdx = 0;
    private int mVoiceIdx = 0;
    @AutoFindViewId(id = R.id.ivBack)
    private ImageView ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.rvGender)
    private RecyclerView rvGender;
    @AutoFindViewId(id = R.id.rvStyle)
    private RecyclerView rvStyle;
    @AutoFindViewId(id = R.id.rvSkin)
    private RecyclerView rvSkin;
    @AutoFindViewId(id = R.id.rvVoice)
    private RecyclerView rvVoice;
    @AutoFindViewId(id = R.id.tvNickname)
    private TextView tvNickname;
    @AutoFindViewId(id = R.id.ivNicknameReset)
    private ImageView ivNicknameReset;
    @AutoFindViewId(id = R.id.tvEnter)
    private TextView tvEnter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_virtual_character;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        // Each list is a two-column grid; turning off motion-event splitting keeps two fingers
        // from tapping two cells of one list at once and changing the same index twice.
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("更换形象");
        rvGender.setMotionEventSplittingEnabled(false);
        rvGender.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rvStyle.setMotionEventSplittingEnabled(false);
        rvStyle.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rvSkin.setMotionEventSplittingEnabled(false);
        rvSkin.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rvVoice.setMotionEventSplittingEnabled(false);
        rvVoice.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        // Data is requested before listeners are attached, but the listeners still check whether
        // the replies have arrived, because the requests finish asynchronously.
        initData();
        initEvent();
    }


    private void initData() {
        // The three requests are not chained, so their replies may arrive in any order; each reply
        // posts its UI work to the root view.
        queryVirtualCharacter(); //查询虚拟角色
        queryVirtualData(); // 查询api
        // While isFirstQueryNickname is true, the reply only stores the ticket count in the tag.
        queryNickname(false);//第一次查询，不做toast提示
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> {
            finish();
        });
        ivNicknameReset.setOnClickListener(v -> {
            // A null tag means no ticket count is known yet, and the cast in showReadConsume would
            // throw when unboxing null, so the query is retried instead.
            if (tvNickname.getTag() == null) {
                queryNickname(false);//第一次查询昵称，不toast
            } else {
                showReadConsume();
            }
        });
        tvEnter.setOnClickListener(v -> {
            // Saving needs both the ticket count and the config tree; whichever is missing is
            // requested again, and the user must tap once more.
            if (tvNickname.getTag() == null) {
                queryNickname(false);
            } else if (mVirtualBean == null) {
                queryVirtualData();
            } else {
                changeCharacterBtn();
            }
        });
    }


    //点击昵称重置按钮检查是否有足够的阅读券
    private void showReadConsume() {
        // The tag holds the read count from the last successful nickname reply. Example with
        // getNicknameRead() = 2: a tag of 5 shows the cost popup on the first reset, or queries
        // directly later; a tag of 1 shows the not-enough-tickets popup either way.
        int readTicket = (int) tvNickname.getTag();
        if (!SPUtils.getInstance().getBoolean(FIRST_RESET_TIP)) {
            if (readTicket >= ReadHelper.INSTANCE.getNicknameRead()) {
                String tips = "每次更换昵称需要消耗" + ReadHelper.INSTANCE.getNicknameRead() + "张阅读券";
                new DefaultPopup(getContext(), tips, "", "取消", "确定", new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // isFirstQueryNickname is already false here, so this reply replaces
                            // the shown nickname and shows the usage toast.
                            queryNickname(false);
                            // The flag is stored only on confirmation, so cancelling shows the
                            // popup again on the next reset.
                            SPUtils.getInstance().put(FIRST_RESET_TIP, true);
                        }
                    }
                });
            } else {
                new DefaultPopup(getContext(), "你的阅读券不足", "体验作品获得更多阅读券", "取消", "确定", new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // Sends the user to the home screen to earn more tickets; no extras
                            // are passed, unlike the save path.
                            ActivityUtils.startActivity(HomeActivity.class);
                        }
                    }
                });
            }
        } else {
            // Once the first confirmation has been given, enough tickets lead straight to a new
            // nickname with no popup.
            if (readTicket >= ReadHelper.INSTANCE.getNicknameRead()) {
                queryNickname(false);
            } else {
                new DefaultPopup(getContext(), "你的阅读券不足", "体验作品获得更多阅读券", "取消", "确定", new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            ActivityUtils.startActivity(HomeActivity.class);
                        }
                    }
                });
            }
        }

    }

    //点击保存，是否弹框提示
    private void changeCharacterBtn() {
        // Saving uses the same getNicknameRead() threshold as a nickname reset, checked against
        // the last known count.
        int readTicket = (int) tvNickname.getTag();
        if (readTicket >= ReadHelper.INSTANCE.getNicknameRead()) {
            String tips = "需要使用" + ReadHelper.INSTANCE.getNicknameRead() + "张阅读券";
            String message = "每次完成更换形象需要消耗" + ReadHelper.INSTANCE.getNicknameRead() + "张阅读券";
            new DefaultPopup(getContext(), tips, message, "取消", "确定", new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        // Passing true makes the nickname reply keep the shown nickname and go on
                        // to send the character, so the ticket count is refreshed just before
                        // saving.
                        queryNickname(true);
                    }
                }
            });
        } else {
            new DefaultPopup(getContext(), "你的阅读券不足", "体验作品获得更多阅读券", "取消", "确定", new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        // Opens the home screen with position 0 in the bundle.
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putInt("position", 0).build(), HomeActivity.class);
                    }
                }
            });
        }
    }


    private void queryVirtualData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVirtualFriend(new APICallback<CreateCharacterBean>() {
            @Override
            public void onSuccess(CreateCharacterBean createCharacterBean) {
                // The reply is posted to the root view so that the field write and the adapter
                // rebuilds run on the UI thread.
                ChangeVirtualActivity.this.getRootView().post(() -> {
                    //将api体存入全局
                    mVirtualBean = createCharacterBean;
                    LogUtils.d(TAG, "config: " + mVirtualBean);
                    // The rebuild order follows the nesting, because each list is taken from the
                    // entry selected in the list above it.
                    updateGenderView();
                    updateTypeView();
                    updateSkinView();
                    updateVoiceView();
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Only logged; tapping Enter requests the config again while mVirtualBean is still
                // null.
                LogUtils.e(TAG, errorInfo.getInfo());

            }
        });
    }


    private void queryNickname(boolean isChangeBtn) {
        // Serves three callers: the first load, a paid nickname reset, and saving, told apart by
        // isFirstQueryNickname and isChangeBtn.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVirtualNickname(isFirstQueryNickname, new APICallback<VirtualNicknameBean>() {
            @Override
            public void onSuccess(VirtualNicknameBean virtualNicknameBean) {
                ChangeVirtualActivity.this.getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Cases: the first reply changes nothing visible. A later reset
                        // (isChangeBtn false) shows the new nickname, remembers it for error
                        // rollback and shows the ticket-usage toast. A save (true) keeps the shown
                        // nickname.
                        if (!isFirstQueryNickname && !isChangeBtn) {
                            tvNickname.setText(virtualNicknameBean.getNickname());
                            mNickname = virtualNicknameBean.getNickname();
                            App.showToast("使用" + ReadHelper.INSTANCE.getNicknameRead() + "张阅读券");
                        }
                        // Cleared after any successful reply, so only the first one is treated as
                        // the silent initial load.
                        isFirstQueryNickname = false;
                        // Refreshed on every success, so the next cost check uses the server's
                        // latest count.
                        tvNickname.setTag(virtualNicknameBean.getRead());
                        if (isChangeBtn) {
                            //点击更换形象
                            LogUtils.d(TAG, "点击更换形象");
                            LogUtils.e(TAG, "sexName: " + mVirtualBean.getConfig().get(mGenderIdx).getSex(), mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getName() + " ageName: " + mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getName() + " skinName: " + mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getName() + " skinUrl: " + mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getPicUrl() + " tts: " + mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getAudio().get(mVoiceIdx).getTts() + " ttsLabel: " + mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getAudio().get(mVoiceIdx).getLabel() + " ttsUrl: " + mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getAudio().get(mVoiceIdx).getAudioUrl());
                            // The bean walks the config with the five indices; for example,
                            // indices gender 1, style 0, age 0, skin 2, voice 1 pick the second
                            // gender, its first style, first age, third skin and second voice.
                            // mVirtualBean is non-null here because Enter only reaches saving once
                            // it is set. The nickname is whatever the TextView currently shows.
                            changeVirtualCharacter(new VirtualCharacterBean(
                                    mVirtualId,
                                    mVirtualBean.getConfig().get(mGenderIdx).getSex(),
                                    mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getName(),
                                    mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getName(),
                                    mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getName(),
                                    mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getPicUrl(),
                                    mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getAudio().get(mVoiceIdx).getTts(),
                                    tvNickname.getText().toString()));

                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.d(errorInfo.getInfo());
                // The error text is toasted, and the post below restores the last nickname known
                // from a successful reply on the UI thread.
                App.showToast(errorInfo.getInfo());
                ChangeVirtualActivity.this.getRootView().post(() -> {
                    tvNickname.setText(mNickname);
                });
            }
        });
    }


    private void queryVirtualCharacter() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVirtualCharacter(new APICallback<VirtualCharacterBean>() {
            @Override
            public void onSuccess(VirtualCharacterBean virtualCharacterBean) {
                LogUtils.d(TAG, "查询虚拟角色成功");
                // A null reply is ignored, so the nickname text and mVirtualId keep their current
                // values.
                if (virtualCharacterBean != null) {
                    ChangeVirtualActivity.this.getRootView().post(() -> {
                        tvNickname.setText(virtualCharacterBean.getNickname());
                        mNickname = virtualCharacterBean.getNickname();
                        mVirtualId = virtualCharacterBean.getId();
                    });
                }

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.d(TAG, "查询虚拟角色失败： " + errorInfo.getInfo());
            }
        });

    }

    private void changeVirtualCharacter(VirtualCharacterBean virtualCharacterBean) {
        // On success the screen closes; on failure a toast is shown and the screen stays open, so
        // the user can save again.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).createVirtualCharacter(virtualCharacterBean, new APICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                LogUtils.d(TAG, "创建虚拟形象成功");
                finish();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.e(TAG, "创建虚拟形象失败: " + errorInfo.getInfo());
                App.showToast("创建虚拟形象失败: " + errorInfo.getInfo());
            }
        });
    }


    //加载性别view
    private void updateGenderView() {
        // The gender list holds the top-level config entries; its tap handler is the only place
        // that resets style, skin and voice together.
        rvGender.setAdapter(new CommonAdapter<CreateCharacterBean.Config>(mVirtualBean.getConfig()) {
            // Holds the previous selection so that only that cell is rebound and loses its
            // highlight.
            private int temp = 0;

            @Override
            protected Object getItemView(int i) {
                return R.layout.item_roles_params;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, CreateCharacterBean.Config config, int i) {
                View vp = holder.getView(R.id.vParent);
                ImageView ivImage = holder.getView(R.id.ivImage);
                TextView tvText = holder.getView(R.id.tvText);
                ImageLoader.loadImage(ivImage.getContext(), config.getPicUrl(), ivImage);
                tvText.setText(config.getSex());
                // The highlight is decided at bind time by comparing the cell position with the
                // stored index.
                if (holder.getLayoutPosition() == mGenderIdx) {
                    vp.setBackgroundResource(R.drawable.bg_role_pressed);
                } else {
                    vp.setBackgroundResource(R.drawable.bg_role);
                }
                vp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped cell is highlighted directly and the old cell is rebound. For
                        // example, with mGenderIdx 0, tapping position 1 highlights cell 1, sets
                        // temp to 0 and the index to 1, and rebinding cell 0 gives it the plain
                        // background.
                        vp.setBackgroundResource(R.drawable.bg_role_pressed);
                        temp = mGenderIdx;
                        mGenderIdx = holder.getLayoutPosition();
                        notifyItemChanged(temp);
                        // The style, skin and voice lists all come from the newly chosen gender,
                        // so their indices go back to 0 and all three lists are rebuilt.
                        mTypeIdx = 0;
                        mSkinIdx = 0;
                        mVoiceIdx = 0;
                        updateTypeView();
                        updateSkinView();
                        updateVoiceView();
                    }
                });
            }
        });
    }


    //加载风格view
    private void updateTypeView() {
        // The style list comes from the selected gender; bind reads each entry through
        // mVirtualBean by position i rather than through the item argument.
        rvStyle.setAdapter(new CommonAdapter<CreateCharacterBean.Type>(mVirtualBean.getConfig().get(mGenderIdx).getType()) {
            private int temp = 0;

            @Override
            protected Object getItemView(int i) {
                return R.layout.item_roles_params;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, CreateCharacterBean.Type type, int i) {
                View vp = holder.getView(R.id.vParent);
                ImageView ivImage = holder.getView(R.id.ivImage);
                TextView tvText = holder.getView(R.id.tvText);
                ImageLoader.loadImage(ivImage.getContext(), mVirtualBean.getConfig().get(mGenderIdx).getType().get(i).getPicUrl(), ivImage);
                tvText.setText(mVirtualBean.getConfig().get(mGenderIdx).getType().get(i).getName());
                if (holder.getLayoutPosition() == mTypeIdx) {
                    vp.setBackgroundResource(R.drawable.bg_role_pressed);
                } else {
                    vp.setBackgroundResource(R.drawable.bg_role);
                }
                vp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setBackgroundResource(R.drawable.bg_role_pressed);
                        temp = mTypeIdx;
                        mTypeIdx = holder.getLayoutPosition();
                        notifyItemChanged(temp);
                        // A new style changes the skin and voice lists below it, so their indices
                        // reset and both lists are rebuilt.
                        mSkinIdx = 0;
                        mVoiceIdx = 0;
                        updateSkinView();
                        updateVoiceView();
                    }
                });
            }
        });
    }


    //加载皮肤view
    private void updateSkinView() {
        // Skins come from the selected style's entry at mAgeIdx, so this list always shows images
        // of that one age entry.
        rvSkin.setAdapter(new CommonAdapter<CreateCharacterBean.Image>(mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage()) {
            private int temp = 0;

            @Override
            protected Object getItemView(int i) {
                return R.layout.item_virtual_skin;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, CreateCharacterBean.Image image, int i) {
                View view = holder.getView(R.id.vParent);
                ImageView ivImage = holder.getView(R.id.ivImage);
                ImageLoader.loadImage(ivImage.getContext(), mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(i).getPicUrl(), ivImage);
                // Skins use their own pressed and plain backgrounds, unlike the role-style cells
                // in the other lists.
                if (holder.getLayoutPosition() == mSkinIdx) {
                    view.setBackgroundResource(R.drawable.bg_skin_pressed);
                } else {
                    view.setBackgroundResource(R.drawable.bg_skin);
                }
                view.setOnClickListener(v -> {
                    view.setBackgroundResource(R.drawable.bg_skin_pressed);
                    temp = mSkinIdx;
                    mSkinIdx = holder.getLayoutPosition();
                    notifyItemChanged(temp);
                    // Each skin has its own audio list, so the voice index resets to 0 before the
                    // voice list is rebuilt.
                    mVoiceIdx = 0;
                    updateVoiceView();
                });
            }

        });
    }

    //加载声音view
    private void updateVoiceView() {
        // The voice list is the audio list of the selected skin; a tap both selects a voice and
        // toggles its preview.
        rvVoice.setAdapter(new CommonAdapter<CreateCharacterBean.Audio>(mVirtualBean.getConfig().get(mGenderIdx).getType().get(mTypeIdx).getAge().get(mAgeIdx).getImage().get(mSkinIdx).getAudio()) {
            private int temp = 0;

            @Override
            protected Object getItemView(int i) {
                return R.layout.item_roles_params;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, CreateCharacterBean.Audio audio, int i) {
                View view = holder.getView(R.id.vParent);
                ImageView ivImage = holder.getView(R.id.ivImage);
                TextView tvText = holder.getView(R.id.tvText);
                // Every bind stops the shared queued player and shows the play icon, so rebuilding
                // this list after a new gender, style or skin also stops any preview.
                QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                ivImage.setImageResource(R.mipmap.img_play_character);
                tvText.setText(mVirtualBean.getConfig()
                        .get(mGenderIdx)
                        .getType()
                        .get(mTypeIdx)
                        .getAge()
                        .get(mAgeIdx)
                        .getImage()
                        .get(mSkinIdx)
                        .getAudio()
                        .get(i)
                        .getLabel());
                if (holder.getLayoutPosition() == mVoiceIdx) {
                    view.setBackgroundResource(R.drawable.bg_role_pressed);
                } else {
                    view.setBackgroundResource(R.drawable.bg_role);
                }
                view.setOnClickListener(v -> {
                    view.setBackgroundResource(R.drawable.bg_role_pressed);
                    temp = mVoiceIdx;
                    mVoiceIdx = holder.getLayoutPosition();
                    // The old cell is repainted through its view holder rather than through
                    // notifyItemChanged, which would rebind it and run the stop above; the holder
                    // is null when that cell is off screen, and tapping the same cell skips the
                    // repaint.
                    RecyclerView.ViewHolder oldHolder = rvVoice.findViewHolderForLayoutPosition(temp);
                    if (oldHolder != null && temp != mVoiceIdx) {
                        oldHolder.itemView.findViewById(R.id.vParent).setBackgroundResource(R.drawable.bg_role);
                    }
                    //声音列表是点击之后播放声音
                    if (QiWuVoice.getInstance().getQueueTTSPlayEngine().isWorking()) {
                        //播放中则停止
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                        ivImage.setImageResource(R.mipmap.img_play_character);
                    } else {
                        // When the player is idle, this voice's audio URL is played as a one-item
                        // queue and the pause icon is shown; when it is busy, the tap only stops
                        // playback, even if another cell started it.
                        ivImage.setImageResource(R.mipmap.img_pause_character);
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(mVirtualBean.getConfig()
                                .get(mGenderIdx)
                                .getType()
                                .get(mTypeIdx)
                                .getAge()
                                .get(mAgeIdx)
                                .getImage()
                                .get(mSkinIdx)
                                .getAudio()
                                .get(i)
                                .getAudioUrl()), new OnQueueTTSPlayListener() {
                            @Override
                            public void onIndexTTSPlayBegin(int i, int i1, String s) {

                            }

                            @Override
                            public void onQueueTTSPlayComplete() {
                                // The completion callback posts to the root view so that the icon
                                // goes back to play on the UI thread.
                                ChangeVirtualActivity.this.getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d(TAG, " onQueueTTSPlayComplete");
                                        ivImage.setImageResource(R.mipmap.img_play_character);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

}
