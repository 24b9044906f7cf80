/*
 * Shows a class chat screen: messages stored in the local database are paged into a vertical list,
 * and a pull-to-refresh gesture prepends older pages. Chat messages arriving through the shared
 * socket helper from other users are saved and appended live. The user can only send preset text
 * phrases or athletics cards, both taken from a class-setting request that runs the first time
 * each panel is opened. Each sent item is saved locally, shown at once, then emitted over the
 * socket. Panel open state lives in the view tags of vMsg and rvAthletics, so those tags must be
 * set before any click arrives.
 */
package com.renberia.watch.activity.classchat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AthleticsWorkInfoActivity;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.UGCWorksInfoActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.ClassChatBean;
import com.renberia.watch.bean.ClassSettingBean;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.SocketIoHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works with one class, whose id comes from the launch extras and is the target of every outgoing
 * socket message.
 */
public class ClassChatActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.viewBottom)
    private View viewBottom;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.tvChat)
    private TextView tvChat;
    @AutoFindViewId(id = R.id.tvPlay)
    private TextView tvPlay;
    @AutoFindViewId(id = R.id.vMsg)
    private View vMsg;
    @AutoFindViewId(id = R.id.rvMsg)
    private RecyclerView rvMsg;
    @AutoFindViewId(id = R.id.viewCover)
    private View viewCover;
    @AutoFindViewId(id = R.id.rvAthletics)
    private RecyclerView rvAthletics;
    /**
     * Page length for database queries. A first page shorter than this means no older history
     * exists, so pull-to-refresh is turned off.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Preset phrases cached after the first successful class-setting request. Later openings of
     * the phrase panel reuse them without another request.
     */
    private final ArrayList<String> mMsgList = new ArrayList<>();
    /**
     * Challenge cards cached the same way as the phrases, feeding the horizontal athletics list.
     */
    private final ArrayList<ClassSettingBean.GameWorksDTO> mPlayList = new ArrayList<>();

    /**
     * Replaced by the "classId" extra in onSupportCreate and passed to every socket send.
     */
    private String mClassId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_chat;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The extras must carry "className" and "classId", since they are read without a null
        // check on the bundle.
        Bundle bundle = getIntent().getExtras();
        String className = bundle.getString("className");
        mClassId = bundle.getString("classId");
        tvTitle.setText(className);
        // The page is reversed before display so its last element sits at the bottom, where the
        // list is scrolled at the end of this method.
        List<ClassChatBean> totalList = DBDao.getInstance().query(0, PAGE_SIZE);
        Collections.reverse(totalList);
        // For example, 12 stored messages against a page size of 20 means everything is already
        // shown, so refresh is disabled.
        if (totalList.size() < PAGE_SIZE) {
            refreshLoadView.setRefreshEnabled(false);
        }
        // Both panel tags start as false (closed), because the click handlers return early when a
        // tag is null.
        vMsg.setTag(false);
        rvAthletics.setTag(false);
        vRecyclerView.setLayoutManager(new GridLayoutManager(vRecyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false));
        vRecyclerView.setAdapter(mCommonAdapter);
        mCommonAdapter.setItemList(totalList);
        vRecyclerView.scrollToPosition(mCommonAdapter.getItemList().size() - 1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLoadView.setLoadmoreEnabled(false);
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                List<ClassChatBean> list = mCommonAdapter.getItemList();
                // The next offset comes from the number of rows already shown. With 20 rows
                // displayed this asks for query(21, 20), and the reversed result is prepended
                // above the current items.
                List<ClassChatBean> totalList = DBDao.getInstance().query(list.size() + 1, PAGE_SIZE);
                Collections.reverse(totalList);
                if (!totalList.isEmpty()) {
                    mCommonAdapter.addPreviousItemList(totalList);
                    refreshLoadView.completeRefresh();
                } else {
                    refreshLoadView.completeRefresh();
                    refreshLoadView.setRefreshEnabled(false);
                }
            }

            @Override
            public void onLoadmore() {

            }
        });
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag doubles as the panel's open flag: true hides the panel, false opens it,
                // fetching the phrases first if the cache is empty.
                Boolean tag = (Boolean) vMsg.getTag();
                if (tag == null) {
                    return;
                }
                if (tag) {
                    hintMsgData();
                } else {
                    if (!mMsgList.isEmpty()) {
                        showMsgData();
                    } else {
                        classSetting(new Consumer<ClassSettingBean>() {
                            @Override
                            public void accept(ClassSettingBean classSettingBean) {
                                // A failed request reaches here as null, and an empty phrase list
                                // also leaves the panel closed, so the click has no visible
                                // effect.
                                if ((classSettingBean != null) && (!classSettingBean.getChatMsgs().isEmpty())) {
                                    mMsgList.clear();
                                    mMsgList.addAll(classSettingBean.getChatMsgs());
                                    showMsgData();
                                }
                            }
                        });
                    }
                }
            }
        });
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle scheme as the phrase panel, driven by the tag on rvAthletics.
                Boolean tag = (Boolean) rvAthletics.getTag();
                if (tag == null) {
                    return;
                }
                if (tag) {
                    hintAthletics();
                } else {
                    if (!mPlayList.isEmpty()) {
                        showAthletics();
                    } else {
                        classSetting(new Consumer<ClassSettingBean>() {
                            @Override
                            public void accept(ClassSettingBean classSettingBean) {
                                // Opens the card list only when the request succeeded and returned
                                // at least one game work.
                                if ((classSettingBean != null) && (!classSettingBean.getGameWorks().isEmpty())) {
                                    mPlayList.clear();
                                    mPlayList.addAll(classSettingBean.getGameWorks());
                                    showAthletics();
                                }
                            }
                        });
                    }
                }
            }
        });
        viewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover is a touch-catcher shown behind the open phrase panel. Tapping it
                // hides the cover and, if the phrase panel is open, pulls it down.
                viewCover.setVisibility(View.GONE);
                Boolean tag = (Boolean) vMsg.getTag();
                if ((tag != null) && tag) {
                    vMsg.setTag(false);
                    hintMsgData();
                }
            }
        });
        // The listener is added here and removed in onSupportDestroy. Socket messages are only
        // delivered between those two calls, and only if the app already holds a socket helper.
        SocketIoHelper socketIoHelper = App.getInstance().getSocketIoHelper();
        if (socketIoHelper != null) {
            socketIoHelper.addCllBack(mConsumer);
        }
    }

    /**
     * Receives socket chat messages. Ones from other users are decoded from their JSON payload,
     * labelled with the sender's nickname, saved, and appended to the list. A decode that yields
     * null, or a finishing activity, drops the message.
     */
    private final Consumer<SocketIoHelper.ClassChatMsg> mConsumer = new Consumer<SocketIoHelper.ClassChatMsg>() {
        @Override
        public void accept(SocketIoHelper.ClassChatMsg classChatMsg) {
            // Ignore echoes of our own messages
            if (!classChatMsg.getUserId().equals(UserUtils.getUserID())) {
                ClassChatBean bean = SocketIoHelper.fromJsonData(classChatMsg.getMessage());
                if ((bean != null) && (!isFinishing())) {
                    bean.setUserName(classChatMsg.getNickName());
                    DBDao.getInstance().insert(bean);
                    adapterAddItem(bean);
                }
            }
        }
    };

    /**
     * Posts the append to the root view's message queue, so the adapter changes on the UI thread
     * whichever thread delivered the message.
     */
    private void adapterAddItem(ClassChatBean classChatBean) {
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                mCommonAdapter.addItem(classChatBean);
            }
        });
    }

    /**
     * Requests the class settings and hands the result, or null on error, to the consumer. Both
     * outcomes are posted to the root view, so the consumer runs on the UI thread.
     */
    private void classSetting(Consumer<ClassSettingBean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryClassSetting(new APICallback<ClassSettingBean>() {
            @Override
            public void onSuccess(ClassSettingBean classSettingBean) {
                if (consumer != null) {
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(classSettingBean);
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (consumer != null) {
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds the phrase adapter over the cached list on each opening, shows the cover, then
     * slides the panel up.
     */
    private void showMsgData() {
        viewCover.setVisibility(View.VISIBLE);
        rvMsg.setLayoutManager(new GridLayoutManager(vRecyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false));
        rvMsg.setMotionEventSplittingEnabled(false);
        rvMsg.setAdapter(new CommonAdapter<String>(mMsgList) {
            @Override
            protected Object getItemView(int i) {
                return R.layout.item_msg;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder commonViewHolder, String msgText, int itemPosition) {
                TextView tvMsg = (TextView) commonViewHolder.getView(R.id.tvMsg);
                tvMsg.setText(msgText);
                View viewLine = commonViewHolder.getView(R.id.viewLine);
                // The divider under each phrase is hidden only on the last row, so the list has no
                // trailing line.
                if (itemPosition == (getItemList().size() - 1)) {
                    viewLine.setVisibility(View.GONE);
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                }
                View viewRoot = commonViewHolder.getView(R.id.viewRoot);
                FastClickUtils.hookViewClick(viewRoot, 700);
                viewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sending a phrase creates a text message (msgType "1") labelled with the
                        // user's own nickname, saves and shows it locally, closes the panel, then
                        // emits the plain text to the class. The message is therefore shown even
                        // if no socket helper exists.
                        UmengUtils.onEvent("send_message");
                        ClassChatBean bean = new ClassChatBean();
                        bean.setUserName(UserUtils.getNickname());
                        bean.setChatMessage(msgText);
                        bean.setType("1");
                        bean.setMsgType("1");
                        DBDao.getInstance().insert(bean);
                        adapterAddItem(bean);
                        hintMsgData();
                        SocketIoHelper socketIoHelper = App.getInstance().getSocketIoHelper();
                        if (socketIoHelper != null) {
                            socketIoHelper.sendClassMessage(mClassId, msgText);
                        }
                    }
                });
            }
        });
        vMsg.setVisibility(View.VISIBLE);
        // The pull-up runs from a post after the panel turns visible, and the tag becomes true
        // only in the animation's completion callback.
        vMsg.post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.pullUp(vMsg, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        vMsg.setTag(true);
                    }
                });
            }
        });
    }

    /**
     * Hides the cover at once, then slides the panel down. The tag returns to false and the panel
     * goes GONE only when that animation completes.
     */
    private void hintMsgData() {
        // Logs the current call stack under the "ClassChatDbg" tag each time the panel is asked to
        // close.
        Log.i("ClassChatDbg", "hintMsgDataTT: " + Log.getStackTraceString(new Throwable()));
        viewCover.setVisibility(View.GONE);
        vMsg.post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.pullDown(vMsg, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        vMsg.setTag(false);
                        vMsg.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Chat list adapter. PreviousCommonAdapter adds the prepend and scroll-to-last operations used
     * by refresh and by showAthletics.
     */
    private final PreviousCommonAdapter<ClassChatBean> mCommonAdapter = new PreviousCommonAdapter<ClassChatBean>() {
        @Override
        protected Object getItemView(int i) {
            // The value 2 selects the left-side bubble layout. Every other value selects the
            // right-side one.
            if (i == 2) {
                return R.layout.item_class_left;
            }
            return R.layout.item_class_right;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder commonViewHolder, ClassChatBean classChatBean, int itemPosition) {
            // All views for the three message kinds are looked up on every bind. Each branch below
            // shows one kind and hides the other two, because holders are reused across kinds.
            TextView tvName = (TextView) commonViewHolder.getView(R.id.tvName);
            TextView tvText = (TextView) commonViewHolder.getView(R.id.tvText);
            tvName.setText(classChatBean.getUserName());
            View viewCard = commonViewHolder.getView(R.id.viewCard);
            TextView tvCardTitle = (TextView) commonViewHolder.getView(R.id.tvCardTitle);
            TextView tvCardContent = (TextView) commonViewHolder.getView(R.id.tvCardContent);
            ImageView ivCardIcon = (ImageView) commonViewHolder.getView(R.id.ivCardIcon);
            View viewUgcCard = commonViewHolder.getView(R.id.viewUgcCard);
            TextView tvUgcCardTitle = (TextView) commonViewHolder.getView(R.id.tvUgcCardTitle);
            TextView tvUgcCardContent = (TextView) commonViewHolder.getView(R.id.tvUgcCardContent);
            ImageView ivUgcCardIcon = (ImageView) commonViewHolder.getView(R.id.ivUgcCardIcon);
            // Message types: "1" text, "2" athletics card, "3" UGC works card
            if (classChatBean.getMsgType().equals("1")) {
                tvText.setVisibility(View.VISIBLE);
                viewCard.setVisibility(View.GONE);
                viewUgcCard.setVisibility(View.GONE);
                tvText.setText(classChatBean.getChatMessage());
            } else if (classChatBean.getMsgType().equals("2")) {
                tvText.setVisibility(View.GONE);
                viewCard.setVisibility(View.VISIBLE);
                viewUgcCard.setVisibility(View.GONE);
                tvCardTitle.setText(classChatBean.getCardTitle());
                tvCardContent.setText(classChatBean.getCardContent());
                ImageLoader.loadImage(ivCardIcon.getContext(), classChatBean.getCardImage(), ivCardIcon);
                // An athletics card opens the work detail screen, keyed by the card title under
                // "workName".
                viewCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName", classChatBean.getCardTitle()).build(), AthleticsWorkInfoActivity.class);
                    }
                });
            } else if (classChatBean.getMsgType().equals("3")) {
                tvText.setVisibility(View.GONE);
                viewCard.setVisibility(View.GONE);
                viewUgcCard.setVisibility(View.VISIBLE);
                tvUgcCardTitle.setText(classChatBean.getCardTitle());
                tvUgcCardContent.setText(classChatBean.getCardContent());
                ImageLoader.loadImage(ivUgcCardIcon.getContext(), classChatBean.getCardImage(), ivUgcCardIcon);
                // A UGC card opens its detail screen, keyed by the card id under "workId".
                viewUgcCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workId", classChatBean.getCardId()).build(), UGCWorksInfoActivity.class);
                    }
                });
            }
        }
    };


    /**
     * Unlike the phrase panel, the card list opens without animation, and its tag turns true at
     * once.
     */
    private void showAthletics() {
        rvAthletics.setLayoutManager(new GridLayoutManager(vRecyclerView.getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        rvAthletics.setMotionEventSplittingEnabled(false);
        rvAthletics.setAdapter(new CommonAdapter<ClassSettingBean.GameWorksDTO>(mPlayList) {
            @Override
            protected Object getItemView(int i) {
                return R.layout.item_athletics;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder commonViewHolder, ClassSettingBean.GameWorksDTO gameWorksDTO, int itemPosition) {
                ImageView ivImage = (ImageView) commonViewHolder.getView(R.id.ivImage);
                ImageLoader.loadImage(ivImage.getContext(), gameWorksDTO.getImgUrl(), ivImage);
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing a card posts a card message (msgType "2"). The local copy
                        // stores title, content and image. The socket payload is a new DTO with
                        // work, image, content, countdown and card id, serialized to JSON. The
                        // panel then closes.
                        UmengUtils.onEvent("send_challenge");
                        ClassChatBean bean = new ClassChatBean();
                        bean.setUserName(UserUtils.getNickname());
                        bean.setType("1");
                        bean.setMsgType("2");
                        bean.setCardTitle(gameWorksDTO.getWork());
                        bean.setCardContent(gameWorksDTO.getContent());
                        bean.setCardImage(gameWorksDTO.getImgUrl());
                        DBDao.getInstance().insert(bean);
                        adapterAddItem(bean);
                        SocketIoHelper socketIoHelper = App.getInstance().getSocketIoHelper();
                        if (socketIoHelper != null) {
                            ClassSettingBean.GameWorksDTO dto = new ClassSettingBean.GameWorksDTO();
                            dto.setWork(gameWorksDTO.getWork());
                            dto.setImgUrl(gameWorksDTO.getImgUrl());
                            dto.setContent(gameWorksDTO.getContent());
                            dto.setCountdown(gameWorksDTO.getCountdown());
                            dto.setCardId(gameWorksDTO.getCardId());
                            socketIoHelper.sendClassCardMessage(mClassId, JsonConverter.toJson(dto));
                        }
                        hintAthletics();
                    }
                });
            }
        });
        rvAthletics.setVisibility(View.VISIBLE);
        rvAthletics.setTag(true);
        // After the card row appears, the chat list is scrolled to its last item, presumably so
        // the newest message stays in view.
        rvAthletics.post(new Runnable() {
            @Override
            public void run() {
                mCommonAdapter.scrollToLast();
            }
        });
    }

    /**
     * Closing is immediate: the tag turns false and the list is removed from layout.
     */
    private void hintAthletics() {
        rvAthletics.setTag(false);
        rvAthletics.setVisibility(View.GONE);
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Unregisters the socket listener added in initListener, so messages stop reaching this
        // destroyed screen's adapter and database writes.
        SocketIoHelper socketIoHelper = App.getInstance().getSocketIoHelper();
        if (socketIoHelper != null) {
            socketIoHelper.removeCllBack(mConsumer);
        }
    }
}
