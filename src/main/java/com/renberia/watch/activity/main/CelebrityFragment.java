/*
 * Shows the user's virtual companion character and a grid of public roles, and lets the user open
 * a chat, rename the companion or go to related screens. On every onResume it fetches the
 * companion settings, and only after that succeeds does it fetch the character itself, so the
 * greeting text is in place before the character callbacks read it. The role grid loads once per
 * view through the Boolean tag on clTop. Results from the service callbacks are applied through
 * view.post, and the mVirtualCharacterBean field gates the chat click, the tips timer and
 * renaming.
 */
package com.renberia.watch.activity.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.CardMarkActivity;
import com.renberia.watch.activity.CelebrityBookshelvesActivity;
import com.renberia.watch.activity.CreateRoleActivity;
import com.renberia.watch.activity.RoleDetailActivity;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.activity.virtual.ChangeVirtualActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.CreateCharacterBean;
import com.renberia.watch.bean.DefaultBean;
import com.renberia.watch.bean.RoleSquareBean;
import com.renberia.watch.bean.RolesBean;
import com.renberia.watch.bean.VirtualCharacterBean;
import com.renberia.watch.bean.VirtualNicknameBean;
import com.renberia.watch.helper.ReadHelper;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.popup.DefaultVipPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.DensityUtil;

public class CelebrityFragment extends BaseFragment {

    /**
     * Set only when queryVirtualCharacter returns a non-null character, and never cleared, so a
     * value from an earlier success stays after a later empty reply. While it is null the chat
     * click, the tips timer and the rename update all do nothing.
     */
    private VirtualCharacterBean mVirtualCharacterBean;

    /**
     * Filled by queryVirtualFromSetting before queryVirtualCharacter runs. It may still be null if
     * the service returns none, which is why the readers of getBootstrapCreation sit in try/catch
     * and showCharacterView checks for null.
     */
    private CreateCharacterBean mCreateCharacterBean;

    private TextView tvWord, tvNickname;
    private ImageView ivResetName, ivCharacter;
    private ConstraintLayout clTop;
    private LinearLayout llCharacter, llTips, llCreateRole, llChange, llBookShelf, llBiography;
    private RecyclerView rvCelebrity;

    private final String TAG = "CelebrityFragment";

    /**
     * Only onFinish matters: it hides the tips bubble three seconds after start(). The one-second
     * ticks are ignored.
     */
    private CountDownTimer cdt = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // INVISIBLE rather than GONE, so the bubble keeps its space and the layout around it
            // does not shift.
            llTips.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the root is returned unattached for the base class to use.
        return inflater.inflate(R.layout.fragment_celebrity, null);
    }

    @Override
    protected void initView(View view) {
        tvWord = view.findViewById(R.id.tvWord);
        tvNickname = view.findViewById(R.id.tvNickname);
        ivResetName = view.findViewById(R.id.ivResetName);
        ivCharacter = view.findViewById(R.id.ivCharacter);
        clTop = view.findViewById(R.id.clTop);
        llCharacter = view.findViewById(R.id.llCharacter);
        llTips = view.findViewById(R.id.llTips);
        llCreateRole = view.findViewById(R.id.llCreateRole);
        llChange = view.findViewById(R.id.llChange);
        llBookShelf = view.findViewById(R.id.llBookShelf);
        llBiography = view.findViewById(R.id.llBiography);
        rvCelebrity = view.findViewById(R.id.rvCelebrity);

        // The tag is a one-shot flag. It is set true on each view creation and cleared after the
        // first onResume, so the role square loads once per view; a failed load sets it again, so
        // the next onResume retries. This matters because every showRoleView call adds another
        // ItemDecoration.
        clTop.setTag(true);

        //默认虚拟角色
        if (!SPUtils.getInstance().getBoolean("defaultCreateCharacter")) {
            // Runs on every view creation until the stored flag is true. The flag turns true only
            // when the create call succeeds, and it is cleared both on failure and when the server
            // later reports no character, so those cases retry the default character next time.
            createDefaultVirtualCharacter(new VirtualCharacterBean("", "女", "少年", "6岁以下", "酷", "http://image.example/res/static/uploads/huobanmorenduihuabeijing-mNByFnGv.png", "小悟", "小悟"));
        }

        initEvent();
    }

    @Override
    protected void initData(Bundle extend) {

    }

    private void initEvent() {

    }

    @Override
    protected void initListener() {

        ivResetName.setOnClickListener(v -> resetNickname());

        // The server must accept resetVirtual before the chat opens. On error the tap only logs,
        // so nothing visible happens.
        llCharacter.setOnClickListener(v -> {
            if (mVirtualCharacterBean != null) {
                QiWuService.getInstance().getRequestAPI(WatchAPI.class).resetVirtual(new APICallback<DefaultBean>() {
                    @Override
                    public void onSuccess(DefaultBean defaultBean) {
                        LogUtils.d(TAG, "defaultBean");
                        // The chat receives workName as the chatTag string followed by the
                        // character id, workId as the id, and module "2".
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName", ResourceUtils.getString(R.string.chatTag) + mVirtualCharacterBean.getId()).putString("workId", mVirtualCharacterBean.getId()).putString("module", "2").build(), ImmersiveExperienceChatActivity.class);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        LogUtils.d(TAG, "defaultBean error");
                    }
                });
            }
        });

        llCreateRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("llCreateROle click");
                ActivityUtils.startActivity(CreateRoleActivity.class);
            }
        });

        llChange.setOnClickListener(v -> {
            LogUtils.d("llChange click");

            // Whatever tvNickname currently holds is passed on as bundleName, even while the view
            // is hidden.
            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("bundleName", tvNickname.getText().toString()).build(), ChangeVirtualActivity.class);

        });

        llBookShelf.setOnClickListener(v -> {
            LogUtils.d("llBookShelf click");
            ActivityUtils.startActivity(CelebrityBookshelvesActivity.class);
        });

        llBiography.setOnClickListener(v -> {
            LogUtils.d("llBiography click");
            ActivityUtils.startActivity(CardMarkActivity.class);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the companion shown follows the server each time the user comes
        // back from another screen.
        queryVirtualFromSetting();

        //请求名人堂数据

        if (clTop.getTag() != null && (boolean) clTop.getTag()) {
            queryRoleSquare();

            clTop.setTag(false);
        }

        // The queries above are asynchronous, so on the first resume of a new fragment this field
        // is still null. The timer does not start then, and the tips stay visible until a later
        // resume.
        if (mVirtualCharacterBean != null) {
            cdt.start();
        }
    }

    /**
     * 请求名人堂数据
     */
    private void queryRoleSquare() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryRoleSquare(new APICallback<RoleSquareBean>() {
            @Override
            public void onSuccess(RoleSquareBean roleSquareBean) {
                // Posting to the view's queue runs showRoleView on the UI thread, whichever thread
                // delivered the callback.
                rvCelebrity.post(new Runnable() {
                    @Override
                    public void run() {
                        showRoleView(roleSquareBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Sets the flag back on the UI thread, so the next onResume requests the role
                // square again.
                clTop.post(() -> clTop.setTag(true));
            }
        });

    }

    /**
     * 查询设置中开启虚拟形象
     */
    private void queryVirtualFromSetting() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVirtualFriend(new APICallback<CreateCharacterBean>() {
            @Override
            public void onSuccess(CreateCharacterBean createCharacterBean) {
                mCreateCharacterBean = createCharacterBean;
                // Chained here so the character query starts only once mCreateCharacterBean is
                // set. If the settings call fails, the character is not refreshed on this resume.
                queryVirtualCharacter();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.e(TAG, errorInfo.getInfo());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps onFinish from touching llTips after the view is gone. The timer stays,
        // so a recreated view's onResume can start it again.
        if (cdt != null) {
            cdt.cancel();
        }
    }

    /**
     * 查询虚拟角色
     */
    private void queryVirtualCharacter() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVirtualCharacter(new APICallback<VirtualCharacterBean>() {
            @Override
            public void onSuccess(VirtualCharacterBean virtualCharacterBean) {

                LogUtils.d(TAG,"查询虚拟角色成功");

                // A null reply means the user has no character. The view then shows the creation
                // prompt and hides the nickname, and it clears the stored flag so the next view
                // creation posts the default character again.
                if (virtualCharacterBean!=null){
                    mVirtualCharacterBean = virtualCharacterBean;
                    clTop.post(() -> showCharacterView(virtualCharacterBean));
                }else {
                    clTop.post(() -> {
                        try {
                            tvWord.setText(mCreateCharacterBean.getBootstrapCreation());
                            llTips.setVisibility(View.VISIBLE);
                            tvNickname.setVisibility(View.GONE);
                            SPUtils.getInstance().put("defaultCreateCharacter",false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    });
                }

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.d(TAG, "查询虚拟角色失败： " + errorInfo.getInfo());
                // Unlike the empty reply, an error leaves the tips visibility and the stored flag
                // as they are and only swaps in the creation prompt.
                clTop.post(() -> {

                    try {
                        tvWord.setText(mCreateCharacterBean.getBootstrapCreation());
                        tvNickname.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

            }
        });
    }


    private void resetNickname() {
        LogUtils.d(TAG, "nickNameRead: " + ReadHelper.INSTANCE.getFriendNicknameRead());
        // A positive cost asks for confirmation first. For example, a cost of 2 gives the title
        // "需要使用2张阅读券". Only a true answer continues, and a zero or negative cost skips the dialog.
        if (ReadHelper.INSTANCE.getFriendNicknameRead() > 0) {

            String title = "需要使用" + ReadHelper.INSTANCE.getFriendNicknameRead() + "张阅读券";
            String context = "每次更换昵称需要消耗" + ReadHelper.INSTANCE.getFriendNicknameRead() + "张阅读券";
            new DefaultPopup(getContext(), title, context, "取消", "确定", new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        queryNickname(false);
                    }
                }
            });

        } else {
            queryNickname(false);
        }
    }


    private void createDefaultVirtualCharacter(VirtualCharacterBean virtualCharacterBean) {
        // The same createVirtualCharacter call also saves renames in updateVirtualCharacter, so it
        // serves as both create and update.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).createVirtualCharacter(virtualCharacterBean, new APICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                LogUtils.d(TAG, "创建虚拟形象成功 unused: " + unused);

                SPUtils.getInstance().put("defaultCreateCharacter",true);
                // The nickname is shown only on success. The error path leaves the text unchanged
                // and only clears the flag.
                clTop.post(() -> tvNickname.setText(virtualCharacterBean.getNickname()));

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.e(TAG, "创建虚拟形象失败: " + errorInfo.getInfo());
                SPUtils.getInstance().put("defaultCreateCharacter",false);
            }
        });
    }


    /**
     * 显示名人堂列表
     */
    private void showRoleView(RoleSquareBean roleSquareBean) {
        // Stops the grid from splitting multi-touch, so two role items cannot receive touches at
        // the same time.
        rvCelebrity.setMotionEventSplittingEnabled(false);
        // Five columns when the pad resource flag is set, four otherwise. The decoration below
        // must use the same count so that position % n matches the column.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, LinearLayoutManager.VERTICAL, false);
            rvCelebrity.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
            rvCelebrity.setLayoutManager(gridLayoutManager);
        }
        // Offsets go by column. On a pad every column gets 19dp on each side. On a phone the
        // columns get left/right offsets of 7/19, 11/15, 15/11 and 19/19, so position 6 (6 % 4 =
        // 2) gets 15dp left and 11dp right. A view with no adapter position returns -1, -1 % 4 is
        // -1, and that falls to default with no offset.
        rvCelebrity.addItemDecoration(new RecyclerView.ItemDecoration() {
            //通过重写RecyclerView的getItemOffsets()方法来设置偏移量
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置偏移量outRect.left,outRect.right
                int position = parent.getChildAdapterPosition(view);
                if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                    switch (position % 5) {
                        case 0:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 1:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 2:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 3:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 4:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (position % 4) {
                        case 0:
                            outRect.left = DensityUtil.dpToPx(7);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 1:
                            outRect.left = DensityUtil.dpToPx(11);
                            outRect.right = DensityUtil.dpToPx(15);
                            break;
                        case 2:
                            outRect.left = DensityUtil.dpToPx(15);
                            outRect.right = DensityUtil.dpToPx(11);
                            break;
                        case 3:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The adapter lists only getSystemRoles from the reply. Each call replaces the previous
        // adapter, while decorations accumulate.
        rvCelebrity.setAdapter(new CommonAdapter<RolesBean>(roleSquareBean.getSystemRoles()) {
            @Override

            protected Object getItemView(int viewType) {
                // Returns a layout resource id, which CommonAdapter inflates for every item.
                return R.layout.item_roles_square_more;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, RolesBean rolesBean, int position) {
                View vParent = holder.getView(R.id.vParent);
                ImageView ivImage = holder.getView(R.id.ivImage);
                CardView vCard = holder.getView(R.id.vCard);
                TextView tvName = holder.getView(R.id.tvName);

                ImageLoader.loadImage(ivImage.getContext(),rolesBean.getRolePic(),ivImage);
                tvName.setText(rolesBean.getRoleName());
                // Width is zero before layout, so the radius is set in a post after the card is
                // measured. Half the width makes it a circle. The division is integer, so a width
                // of 101 gives a radius of 50.
                vCard.post(new Runnable() {
                    @Override
                    public void run() {
                        vCard.setRadius(vCard.getWidth() / 2);
                    }
                });

                vParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives only the role id under "roleId".
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("roleId",rolesBean.getId()).build(),RoleDetailActivity.class);
                    }
                });
            }
        });
    }

    /**
     * 重置昵称
     */
    private void queryNickname(boolean force) {
        // Both callers pass false for force.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVirtualNickname(force, new APICallback<VirtualNicknameBean>() {
            @Override
            public void onSuccess(VirtualNicknameBean virtualNicknameBean) {
                llCharacter.post(new Runnable() {
                    @Override
                    public void run() {

                        // Renaming needs a loaded character. The new bean copies every field of
                        // the current one and takes only the nickname from the reply, in the
                        // constructor order id, sex, type, age type, image name, image URL, tts,
                        // nickname.
                        if (mVirtualCharacterBean != null) {
                            VirtualCharacterBean virtualCharacterBean = new VirtualCharacterBean(mVirtualCharacterBean.getId(),
                                    mVirtualCharacterBean.getSex(),
                                    mVirtualCharacterBean.getType(),
                                    mVirtualCharacterBean.getAgeType(),
                                    mVirtualCharacterBean.getImageName(),
                                    mVirtualCharacterBean.getImageUrl(),
                                    mVirtualCharacterBean.getTts(), virtualNicknameBean.getNickname());
                            updateVirtualCharacter(virtualCharacterBean);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Source code "1002000" is treated as running out of reading tickets. The channel
                // flag picks the popup: one offers the home screen and the other starts a VIP
                // purchase. Every other error is only logged.
                if (errorInfo.getSourceCode().equals("1002000")) {
                    if (ResourceUtils.getBoolean(R.bool.isXtcChannel)) {
                        new DefaultVipPopup(mActivity, "你的阅读券不足", "取消", "体验作品", new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    ActivityUtils.startActivity(HomeActivity.class);
                                }
                            }
                        });
                    } else {
                        new DefaultVipPopup(mActivity, "你的阅读券不足", "取消", "成为VIP获取大量阅读券", new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    ActivityCallbackUtils.payVip(null);
                                }
                            }
                        });
                    }


                }

                LogUtils.d(errorInfo.getInfo());
            }
        });
    }

    private void updateVirtualCharacter(VirtualCharacterBean virtualCharacterBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).createVirtualCharacter(virtualCharacterBean, new APICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // The nickname shows only after the save succeeds. The toast reads the ticket cost
                // again at that moment instead of using the value shown in the confirmation
                // dialog.
                LogUtils.d(TAG, "创建/更新虚拟形象成功 + nickName: ");

                llCharacter.post(() -> {
                    tvNickname.setText(virtualCharacterBean.getNickname());
                    App.showToast("使用" + ReadHelper.INSTANCE.getFriendNicknameRead() + "张阅读券");
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.e(TAG, "创建/更新虚拟形象失败: " + errorInfo.getInfo());
                // On failure the old nickname stays on screen, and the server's message is both
                // logged and shown to the user.
                App.showToast("创建/更新虚拟形象失败: " + errorInfo.getInfo());
            }
        });
    }


    private void showCharacterView(VirtualCharacterBean virtualCharacterBean) {

        // This view may have been hidden earlier by the empty-character or error paths, so it is
        // made visible again here.
        tvNickname.setVisibility(View.VISIBLE);
        tvNickname.setText(virtualCharacterBean.getNickname());

        // R.mipmap.img_character is passed along with the URL and the target view.
        ImageLoader.loadImage(ivCharacter.getContext(), virtualCharacterBean.getImageUrl(), R.mipmap.img_character, ivCharacter);

        // Made visible again each time a character is shown. The three-second timer started in
        // onResume hides it afterwards.
        llTips.setVisibility(View.VISIBLE);

        if (mCreateCharacterBean != null) {
            // With a character present, the greeting comes from getBootstrapDialogue rather than
            // the creation prompt. If the settings are missing, tvWord keeps its previous text.
            tvWord.setText(mCreateCharacterBean.getBootstrapDialogue());
        }

    }

}
