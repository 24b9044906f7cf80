/*
 * Shows one role fetched by the id passed in the intent extras: picture, name, opening line,
 * creator and creation time. The view updates are posted to the root view. The opening-line audio
 * button appears only when the role has an audio address, and it plays through one
 * MediaPlayerHelper. That helper is paused whenever the page becomes invisible and destroyed with
 * it. Roles of type 1 get a chat button. It calls cardChat, and on success it opens the immersive
 * chat and closes this page.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.RolesBean;
import com.renberia.watch.helper.MediaPlayerHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.wight.ImageViewScaleAnima;

/**
 * 角色详情
 */
public class RoleDetailActivity extends BaseActivity {

    /**
     * Extras key for the role id; onSupportCreate reads it, so callers must start this screen with
     * extras that contain it.
     */
    public static final String ROLE_ID = "roleId";
    public static final String IS_RECOMMEND = "isRecommend";

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.vParent)
    private View vParent;
    @AutoFindViewId(id = R.id.ivImage)
    private ImageView ivImage;
    @AutoFindViewId(id = R.id.tvRoleName)
    private TextView tvRoleName;
    @AutoFindViewId(id = R.id.tvPrologue)
    private TextView tvPrologue;
    @AutoFindViewId(id = R.id.ivAudio)
    private ImageViewScaleAnima ivAudio;

    @AutoFindViewId(id = R.id.vBottom)
    private View vBottom;
    @AutoFindViewId(id = R.id.tvNickname)
    private TextView tvNickname;
    @AutoFindViewId(id = R.id.tvTime)
    private TextView tvTime;
    @AutoFindViewId(id = R.id.ivShare)
    private ImageView ivShare;
    @AutoFindViewId(id = R.id.tvCreateRole)
    private TextView tvCreateRole;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("角色");
        ivBack.setOnClickListener(v -> finish());

        // The current text-to-speech playback is paused on entry, so queued speech stops while
        // this page is shown.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();

        queryRoleInfo(getIntent().getExtras().getString(ROLE_ID));
    }

    private void queryRoleInfo(String roleId) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryRoleInfo(roleId, new APICallback<RolesBean>() {
            @Override
            public void onSuccess(RolesBean result) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(result);
                    }
                });
            }

            // On failure nothing is faded in; a message tells the user loading failed.
            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RoleDetailActivity.this, "角色信息加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * All listeners are set here, not at creation, because they need the loaded bean; the panels
     * are faded in only at the end, after the views are filled.
     */
    private void setData(RolesBean bean) {
        tvRoleName.setText(bean.getNickname());
        ImageLoader.loadImage(ivImage.getContext(), bean.getRolePic(), ivImage);
        tvPrologue.setText(bean.getOpeningLine());
        tvNickname.setText(bean.getCreatorNickname());
        // The creation time is passed to DateUtils with the pattern yyyy/MM/dd HH:mm.
        tvTime.setText(DateUtils.timestampString(bean.getCreationTime(), "yyyy/MM/dd HH:mm"));
        // An empty or missing audio address hides the audio button completely (GONE), so it takes
        // no space.
        if (!TextUtils.isEmpty(bean.getOpeningLineAudio())) {
            ivAudio.setVisibility(View.VISIBLE);
            ivAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click passes the address to the shared helper again; the completion
                    // callback does nothing, so the UI does not change when playback ends.
                    mMediaPlayerHelper.init(bean.getOpeningLineAudio(), new MediaPlayerHelper.CallBack() {
                        @Override
                        public void onCompletion() {

                        }
                    });
                }
            });
        } else {
            ivAudio.setVisibility(View.GONE);
        }

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only type 1 offers chat; for any other type vChat is hidden and never faded in.
        if (bean.getType() == 1) {
            vChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled while the request is in flight and re-enabled in the
                    // callback whatever the result, so one tap sends at most one request.
                    v.setEnabled(false);
                    cardChat(bean.getId(), new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            v.setEnabled(true);
                            if (aBoolean) {
                                // The chat screen gets workName (the chatTag string followed by
                                // the role id), workId (the role id) and module "2"; this page
                                // then finishes, so back returns past it.
                                ActivityUtils.startActivity(BundleUtil.newBuilder()
                                                .putString("workName", ResourceUtils.getString(R.string.chatTag) + bean.getId())
                                                .putString("workId", bean.getId())
                                                .putString("module", "2").build(),
                                        ImmersiveExperienceChatActivity.class);
                                finish();
                            }
                        }
                    });
                }
            });
            // Passed vChat and 600 after its listener is set.
            FastClickUtils.hookViewClick(vChat, 600);
            AnimationUtils.fadeIn(vChat);
        } else {
            vChat.setVisibility(View.GONE);
        }
        AnimationUtils.fadeIn(vParent);
        AnimationUtils.fadeIn(vBottom);
        tvCreateRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(CreateRoleActivity.class);
            }
        });
    }

    /**
     * Reports the chat request's outcome to the consumer as true or false, always posted to the
     * main thread; a null consumer is allowed and the result is then dropped.
     */
    private void cardChat(String roleId, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).cardChat(roleId, new APICallback<String>() {
            @Override
            public void onSuccess(String result) {
                getRootView().post(new Runnable() {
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
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Pausing here stops the opening-line audio whenever this page is covered or left.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        mMediaPlayerHelper.pause();
    }

    /**
     * One player serves the whole page, so repeated clicks, the pause and the final destroy all
     * act on the same instance.
     */
    private final MediaPlayerHelper mMediaPlayerHelper = new MediaPlayerHelper();

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Released on destroy.
        mMediaPlayerHelper.destroy();
    }

    @AutoFindViewId(id = R.id.vChat)
    private View vChat;
    @AutoFindViewId(id = R.id.tvChat)
    private TextView tvChat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_roles_detail;
    }


}
