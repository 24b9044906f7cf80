/*
 * Legacy radio screen logic that calls WatchAPI through QiWuService and publishes each result on
 * one of the public StateLiveData fields below. Most methods post loading first, start one
 * asynchronous request, and then post success with the reshaped data or post an error from
 * ErrorInfo in the callback. Two fields hold state across calls: page is one paging cursor shared
 * by the label-search and getAllBroadcasts lists, and mState is a recommend token echoed back to
 * the server. Each "More" method continues from the page value left by the last first-page call,
 * so a first-page method has to run before its "More" partner. getBroadcastHomePageData chains two
 * requests and feeds two LiveData fields.
 */
package com.renberia.watch.activity.radioplay.data;

import androidx.lifecycle.ViewModel;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.google.gson.reflect.TypeToken;
import com.renberia.watch.App;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.RecommendBean;
import com.renberia.watch.bean.radio.AnimatedPictureBookBean;
import com.renberia.watch.bean.radio.BroadcastCollection;
import com.renberia.watch.bean.radio.BroadcastHomePageDataBean;
import com.renberia.watch.bean.radio.BroadcastSearchBean;
import com.renberia.watch.bean.radio.BroadcastSettingResponse;
import com.renberia.watch.bean.radio.FavWork;
import com.renberia.watch.bean.radio.FavWorkBean;
import com.renberia.watch.bean.radio.GetAllBroadcastResponse;
import com.renberia.watch.bean.radio.IconLabel;
import com.renberia.watch.bean.radio.LabeledBroadcastCollection;
import com.renberia.watch.bean.radio.RadioCommBean;
import com.renberia.watch.bean.radio.UserListeningHistoryResponse;
import com.renberia.watch.bean.radio.WorkCategoryBean;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老电台模块
 */
@Deprecated
public class OldRadioViewModel extends ViewModel {
    /**
     * Tag passed to both logging utilities used in this class.
     */
    private static final String TAG = "RadioViewModel";

    //老版本 电台
    public StateLiveData<List<RadioCommBean>> radioDataBeanLiveData = new StateLiveData<>();
    /**
     * Only follow-up pages go here; first pages go to radioDataBeanLiveData. An observer can
     * therefore append from this field and replace from the other.
     */
    public StateLiveData<List<RadioCommBean>> radioDataBeanLiveDataMoreData = new StateLiveData<>();
    /**
     * Filled from a raw JSON string that getRadioPlayRecode parses itself.
     */
    public StateLiveData<UserListeningHistoryResponse> radioRadioPlayRecodeLiveData = new StateLiveData<>();
    public StateLiveData<Boolean> favoriteBroadcastLiveData = new StateLiveData<>();//收藏作品
    public StateLiveData<Boolean> deleteFavoriteListLiveData = new StateLiveData<>();//取消收藏作品
    public StateLiveData<List<FavWork>> favoriteListLiveData = new StateLiveData<>();//收藏列表
    /**
     * Rows built by getBroadcastHomePageData: one recommend placeholder, one classify row, then
     * title rows.
     */
    public StateLiveData<List<AnimatedPictureBookBean>> radioHomeDataBeanLiveData = new StateLiveData<>();
    public StateLiveData<List<WorkCategoryBean>> broadcastLabelLiveData = new StateLiveData<>();//获取作品标签集合
    public StateLiveData<Boolean> praiseBroadcastLiveData = new StateLiveData<>();//点赞
    public StateLiveData<RecommendBean> broadcastHomeRecommendLiveData = new StateLiveData<>(); //广播电台组件数据
    /**
     * The parsed work detail is handed to RadioPlayMangerV2 before it is posted here.
     */
    public StateLiveData<WorkDetailBean> chooseDataLiveData = new StateLiveData<>();//我选的数据流

    /**
     * Shared page cursor for every paged request. searchBroadcastByLabels resets it to 1,
     * getRadioHomeData and getRadioTypeData reset it to 0, and the More methods raise it before
     * sending and lower it again on error. Example: getRadioHomeData sets 0, and two successful
     * getRadioHomeDataMoreData calls request pages 1 and 2. If a third call fails, page goes back
     * to 2. Because the counter is shared, a More call continues whichever list last reset it.
     */
    private int page = 0;
    /**
     * Starts null. It is sent with each queryRecommend call and replaced by the state each
     * successful response returns, in either recommend path.
     */
    private String mState;
    /**
     * Page size sent with every paged request. Final and public so callers can compare a page's
     * size with it.
     */
    public final int pageSize = 20;

    /**
     * 获取我选的数据流
     */
    public void getChooseData(WorkInfo item) {
        // Loading is posted before the request so observers see it even if the response comes back
        // quickly.
        chooseDataLiveData.postLoading();
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryStartScene(item.getResourceId(), new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.i(TAG, s);
                        // The response comes as a raw string and is parsed into WorkDetailBean
                        // with a Gson TypeToken.
                        WorkDetailBean workDetailBean = JsonConverter.fromJson(s, new TypeToken<WorkDetailBean>() {
                        }.getType());
                        // The player receives the VIP type and then the detail before observers
                        // are notified. Anything reacting to chooseDataLiveData therefore finds
                        // the player already loaded.
                        RadioPlayMangerV2.getInstance().setWorkVipType(item.getWorkVipType());
                        RadioPlayMangerV2.getInstance().setRadioData(workDetailBean, false);
                        chooseDataLiveData.postSuccess(workDetailBean);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // Failures always use code -1 here, with the message taken from ErrorInfo.
                        chooseDataLiveData.postError(-1, error.getInfo());
                    }
                });
    }


    /**
     * 点赞/取消点赞广播合辑
     */
    public void praiseBroadcastCollection(String collectionId, boolean likeOrNot) {
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        praiseBroadcastLiveData.postLoading();
        // likeOrNot is forwarded unchanged, so one method covers both like and unlike.
        watchAPI.praiseBroadcastCollection(collectionId, likeOrNot, new APICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                com.baidu.speech.utils.LogUtil.i(TAG, "点赞成功");
                // true is posted for both directions, so the caller has to remember which one it
                // asked for.
                praiseBroadcastLiveData.postSuccess(true);
            }

            @Override
            public void onError(ErrorInfo error) {
                praiseBroadcastLiveData.postError(-1, error.getInfo());
                com.baidu.speech.utils.LogUtil.i(TAG, "点赞失败  onError:" + error.getInfo());
            }
        });
    }


    /**
     * 获取作品标签集合
     */
    public void getBroadcastSetting() {
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        broadcastLabelLiveData.postLoading();
        watchAPI.getBroadcastSetting(new APICallback<BroadcastSettingResponse>() {
            @Override
            public void onSuccess(BroadcastSettingResponse broadcastSettingResponse) {
                // Flattens both label lists into typed rows. Each first-level label becomes type
                // 1, then a type 3 "作品分类" header is added only when sub labels exist, then each
                // sub label becomes type 2. Example: 2 first labels and 3 sub labels give 6 rows
                // typed 1,1,3,2,2,2. With no sub labels, only the type 1 rows remain.
                List<WorkCategoryBean> workCategoryBeans = new ArrayList<>();
                List<IconLabel> firstLabels = broadcastSettingResponse.getFirstLabels();
                List<IconLabel> subLabels = broadcastSettingResponse.getSubLabels();
                for (int i = 0; i < firstLabels.size(); i++) {
                    IconLabel iconLabel = firstLabels.get(i);
                    workCategoryBeans.add(new WorkCategoryBean(1, iconLabel.getLabelName(), iconLabel.getIconUrl()));
                }
                if (subLabels != null && subLabels.size() > 0) {
                    workCategoryBeans.add(new WorkCategoryBean(3, "作品分类", ""));
                }
                // The null check in the loop condition lets a null subLabels skip the loop without
                // a separate guard.
                for (int i = 0; subLabels != null && i < subLabels.size(); i++) {
                    IconLabel iconLabel = subLabels.get(i);
                    workCategoryBeans.add(new WorkCategoryBean(2, iconLabel.getLabelName(), iconLabel.getIconUrl()));
                }

                broadcastLabelLiveData.postSuccess(workCategoryBeans);
            }

            @Override
            public void onError(ErrorInfo error) {
                com.baidu.speech.utils.LogUtil.i(TAG, "onError:" + error.getInfo());
                broadcastLabelLiveData.postError(-1, error.getInfo());
            }
        });
    }

    /**
     * 获取广播合辑列表（标签分类）
     */
    public void searchBroadcastByLabels(String label) {
        // The API takes a list of labels, so the single label is wrapped.
        List<String> labels = new ArrayList<>();
        labels.add(label);
        // Label search starts at page 1, while the getAllBroadcasts flows start at 0.
        page = 1;
        radioDataBeanLiveData.postLoading();
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .searchBroadcastByLabels(labels, page, pageSize, new APICallback<BroadcastSearchBean>() {
                    @Override
                    public void onSuccess(BroadcastSearchBean searchBean) {
                        List<BroadcastCollection> records = searchBean.getRecords();
                        List<RadioCommBean> result = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {
                            // Each record becomes a type 2 row with no label text.
                            result.add(new RadioCommBean(2, records.get(i), null));
                        }
                        radioDataBeanLiveData.postSuccess(result);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        com.baidu.speech.utils.LogUtil.i(TAG, "onError: " + error.getInfo());
                        radioDataBeanLiveData.postError(-1, error.getInfo());
                    }
                });
    }

    /**
     * 获取广播合辑列表（标签分类） 加载更多
     */
    public void searchBroadcastByLabelsMore(String label) {
        List<String> labels = new ArrayList<>();
        labels.add(label);
        // The page is raised before the request so this call asks for the next page.
        page++;
        radioDataBeanLiveDataMoreData.postLoading();
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .searchBroadcastByLabels(labels, page, pageSize, new APICallback<BroadcastSearchBean>() {
                    @Override
                    public void onSuccess(BroadcastSearchBean searchBean) {
                        List<BroadcastCollection> records = searchBean.getRecords();
                        List<RadioCommBean> result = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {
                            result.add(new RadioCommBean(2, records.get(i), null));
                        }
                        radioDataBeanLiveDataMoreData.postSuccess(result);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // Undoing the increment means a retry asks for the same page again.
                        // Example: page 3 fails, page returns to 2, and the next call tries 3
                        // again.
                        page--;
                        radioDataBeanLiveDataMoreData.postError(-1, error.getInfo());
                    }
                });
    }

    /**
     * 获取广播电台主界面推荐内容
     */
    public void getBroadcastHomeRecommendData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryRecommend("4", mState, "RIGHT_PAGE", new APICallback<RecommendBean>() {
                    @Override
                    public void onSuccess(RecommendBean component) {
                        // The returned state is stored so the next recommend request sends it
                        // back.
                        mState = component.getState();
                        broadcastHomeRecommendLiveData.postSuccess(component);
                    }

                    // On failure nothing is posted and mState is kept, so observers keep the last
                    // recommend data.
                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
    }

    /**
     * 获取广播电台主界面数据
     */
    public void getBroadcastHomePageData() {
        // Loading covers both chained requests. The rows are posted only after the second one
        // succeeds.
        radioHomeDataBeanLiveData.postLoading();
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .getBroadcastHomePageData(new APICallback<BroadcastHomePageDataBean>() {
                    @Override
                    public void onSuccess(BroadcastHomePageDataBean broadcastHomePageDataBean) {
                        // The recommend request starts only after the home page data arrives, so
                        // it can be merged with broadcastHomePageDataBean. If either request
                        // fails, an error is posted on radioHomeDataBeanLiveData.
                        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                                .queryRecommend("4", mState, "RIGHT_PAGE", new APICallback<RecommendBean>() {
                                    @Override
                                    public void onSuccess(RecommendBean component) {
                                        mState = component.getState();
                                        // The recommend result is also published on its own field,
                                        // and it updates mState just like
                                        // getBroadcastHomeRecommendData does.
                                        broadcastHomeRecommendLiveData.postSuccess(component);
                                        List<AnimatedPictureBookBean> animatedPictureBookBeans = new ArrayList<>();
                                        // The first row is always the recommend placeholder, with
                                        // empty text and no list.
                                        animatedPictureBookBeans.add(new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_COMMEND, "", "", null));
                                        List<LabeledBroadcastCollection> labeledRecords = broadcastHomePageDataBean.getLabeledRecords();

                                        // The classify row is always added. Its show flag is true
                                        // only when labeledRecords has at least one group.
                                        AnimatedPictureBookBean classifyBean = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_CLASSIFY, "", "", null);
                                        if (labeledRecords != null && labeledRecords.size() > 0) {
                                            classifyBean.setShowClassify(true);
                                        } else {
                                            classifyBean.setShowClassify(false);
                                        }
                                        animatedPictureBookBeans.add(classifyBean);
                                        if (labeledRecords != null) {
                                            for (int i = 0; i < labeledRecords.size(); i++) {
                                                LabeledBroadcastCollection labeledBroadcastCollection = labeledRecords.get(i);
                                                // Groups with an empty label list get no title row.
                                                // Example: groups holding 3, 0 and 5 collections
                                                // yield two title rows.
                                                if (labeledBroadcastCollection.getLabelList().size() > 0) {
                                                    animatedPictureBookBeans.add(new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_TITLE, labeledBroadcastCollection.getLabelName(), labeledBroadcastCollection.getShowedLabelName(), null));
                                                }
                                            }
                                        }

                                        LabeledBroadcastCollection hotRecord = broadcastHomePageDataBean.getHotRecord();
                                        // The hot record adds one more title row after the labeled
                                        // groups, using its label name and shown name.
                                        animatedPictureBookBeans.add(new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_TITLE, hotRecord.getLabelName(), hotRecord.getShowedLabelName(), null));
                                        List<BroadcastCollection> hotRecords = hotRecord.getLabelList();
                                        for (int i = 0; i < hotRecords.size(); i++) {
                                        }
                                        // Example result with two non-empty groups: recommend,
                                        // classify, title, title, hot title, which is five rows.
                                        radioHomeDataBeanLiveData.postSuccess(animatedPictureBookBeans);
                                    }

                                    @Override
                                    public void onError(ErrorInfo error) {
                                        radioHomeDataBeanLiveData.postError(-1, error.getInfo());
                                    }
                                });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        radioHomeDataBeanLiveData.postError(-1, error.getInfo());
                    }
                });
    }

    /**
     * 获取收藏列表
     */
    public void getFavoriteBroadcastList() {
        // Unlike most methods, this one posts no loading state first.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .getFavoriteBroadcastList(new APICallback<FavWorkBean>() {
                    @Override
                    public void onSuccess(FavWorkBean bean) {
                        // Only the records list from the response is published.
                        favoriteListLiveData.postSuccess(bean.getRecords());
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        favoriteListLiveData.postError(-1, error.getInfo());
                    }
                });
    }

    /**
     * 取消收藏作品列表
     */
    public void deleteFavoriteList(List<String> list) {
        // A null or empty selection shows a toast and returns without posting to any LiveData.
        if (list == null || list.size() == 0) {
            App.showToast("请选择要删除的收藏");
            return;
        }
        // The copy acts as the set of pending ids. Each successful request removes its id, and
        // success is posted once the set is empty. All requests are sent at once in the loop
        // without waiting for one another. A duplicate id is still drained, because remove takes
        // out one occurrence per successful request.
        ArrayList<String> arrayList = new ArrayList<>(list);

        for (int i = 0; i < list.size(); i++) {
            String collectionId = list.get(i);

            QiWuService.getInstance().getRequestAPI(WatchAPI.class).
                    favoriteBroadcastCollection(collectionId, false, new APICallback<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            com.baidu.speech.utils.LogUtil.i(TAG, "取消收藏成功");
                            arrayList.remove(collectionId);
                            if (arrayList.size() == 0) {
                                deleteFavoriteListLiveData.postSuccess(true);
                            }
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            // Each failed id posts its own error and stays in the pending set, so
                            // success is never posted for that batch.
                            deleteFavoriteListLiveData.postError(-1, error.getInfo());
                            com.baidu.speech.utils.LogUtil.i(TAG, "取消收藏失败  onError:" + error.getInfo());
                        }
                    });
        }
    }

    /**
     * 收藏或取消收藏
     */
    public void favoriteBroadcastCollection(String collectionId, boolean likeOrNot) {
        // Only a logged-in user triggers the request. Otherwise an error is posted and the bind
        // flow opens.
        if (UserUtils.isLogin()) {
            QiWuService.getInstance().getRequestAPI(WatchAPI.class).
                    favoriteBroadcastCollection(collectionId, likeOrNot, new APICallback<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            com.baidu.speech.utils.LogUtil.i(TAG, "收藏成功");
                            // true is posted whether the call added or removed the favorite.
                            favoriteBroadcastLiveData.postSuccess(true);
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            favoriteBroadcastLiveData.postError(-1, error.getInfo());
                            com.baidu.speech.utils.LogUtil.i(TAG, "收藏失败  onError:" + error.getInfo());
                        }
                    });
        } else {
            // The error code records the requested direction: -1 when favoriting was asked for, -2
            // when unfavoriting. The message "未登录" is the same for both.
            favoriteBroadcastLiveData.postError(likeOrNot ? -1 : -2, "未登录");
            // The bind callback only shows a toast for the outcome. The favorite request is not
            // sent again after a successful login.
            ActivityCallbackUtils.openBind(aBoolean -> {
                if (aBoolean) {
                    App.showToast("登录成功");
                } else {
                    App.showToast("登录取消");
                }

            });
        }
    }

    /**
     * 获取电台播放历史
     *
     * @param userId 用户的id
     */
    public void getRadioPlayRecode(String userId) {
        com.baidu.speech.utils.LogUtil.i(TAG, "getRadioPlayRecode");
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        radioRadioPlayRecodeLiveData.postLoading();
        // As in getChooseData, the response is a raw string that is parsed here.
        watchAPI.getUserListeningHistory(userId, new APICallback<String>() {
            @Override
            public void onSuccess(String s) {
                com.baidu.speech.utils.LogUtil.i(TAG, "getRadioPlayRecode  onSuccess:" + s);
                LogUtil.i(TAG, "getRadioPlayRecode  onSuccess:" + s);
                UserListeningHistoryResponse userListeningHistoryResponse =
                        JsonConverter.fromJson(s, new TypeToken<UserListeningHistoryResponse>() {
                        }.getType());
                com.baidu.speech.utils.LogUtil.i(TAG, "userListeningHistoryResponse:" + userListeningHistoryResponse);
                radioRadioPlayRecodeLiveData.postSuccess(userListeningHistoryResponse);
            }

            @Override
            public void onError(ErrorInfo error) {
                com.baidu.speech.utils.LogUtil.i(TAG, "getRadioPlayRecode  error:" + error.getInfo());
                radioRadioPlayRecodeLiveData.postError(-1, error.getInfo());
            }
        });
    }

    /**
     * 获取电台首页默认数据
     */
    public void getRadioHomeData() {
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        radioDataBeanLiveData.postLoading();
        // The getAllBroadcasts flows count pages from 0. The empty type string is what the home
        // list sends, while getRadioTypeData passes a category.
        page = 0;
        watchAPI.getAllBroadcasts("", page, pageSize, new APICallback<GetAllBroadcastResponse>() {
            @Override
            public void onSuccess(GetAllBroadcastResponse getAllBroadcastResponse) {
                List<RadioCommBean> result = new ArrayList<>();
                List<String> labels = getAllBroadcastResponse.getLabels();
                List<BroadcastCollection> records = getAllBroadcastResponse.getRecords();
                // All label rows (type 1, label text, no record) come before the record rows (type
                // 2, record, no text). Example: 3 labels and 20 records give 23 rows, labels
                // first.
                for (int i = 0; i < labels.size(); i++) {
                    result.add(new RadioCommBean(1, null, labels.get(i)));
                }
                for (int i = 0; i < records.size(); i++) {
                    result.add(new RadioCommBean(2, records.get(i), null));
                }
                radioDataBeanLiveData.postSuccess(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                com.baidu.speech.utils.LogUtil.i(TAG, "onError: " + error.getInfo());
                radioDataBeanLiveData.postError(-1, error.getInfo());
            }
        });
    }


    /**
     * 获取电台首页默认数据---加载更多
     */
    public void getRadioHomeDataMoreData() {
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        radioDataBeanLiveDataMoreData.postLoading();
        page++;
        watchAPI.getAllBroadcasts("", page, pageSize, new APICallback<GetAllBroadcastResponse>() {
            @Override
            public void onSuccess(GetAllBroadcastResponse getAllBroadcastResponse) {
                List<RadioCommBean> result = new ArrayList<>();
                List<String> labels = getAllBroadcastResponse.getLabels();
                List<BroadcastCollection> records = getAllBroadcastResponse.getRecords();
                // Follow-up pages are built the same way, so any labels in the response lead this
                // page's rows as well.
                for (int i = 0; i < labels.size(); i++) {
                    result.add(new RadioCommBean(1, null, labels.get(i)));
                }
                for (int i = 0; i < records.size(); i++) {
                    result.add(new RadioCommBean(2, records.get(i), null));
                }
                radioDataBeanLiveDataMoreData.postSuccess(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                // Rolling back lets the next call request the failed page again.
                page--;
                // Unlike the -1 used elsewhere, the error code here is the ErrorInfo source code
                // parsed to an int.
                radioDataBeanLiveDataMoreData.postError(Integer.parseInt(error.getSourceCode()), error.getInfo());
            }
        });
    }

    /**
     * 获取电台分类数据（子分类下选中的数据）
     */
    public void getRadioTypeData(String type) {
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        radioDataBeanLiveData.postLoading();
        page = 0;
        // Same request as the home list, but the type argument selects a category, and page resets
        // to 0.
        watchAPI.getAllBroadcasts(type, page, pageSize, new APICallback<GetAllBroadcastResponse>() {
            @Override
            public void onSuccess(GetAllBroadcastResponse getAllBroadcastResponse) {
                List<RadioCommBean> result = new ArrayList<>();
                getAllBroadcastResponse.getLabels();
                // Only records become rows here. Labels in the response add no rows.
                List<BroadcastCollection> records = getAllBroadcastResponse.getRecords();
                for (int i = 0; i < records.size(); i++) {
                    result.add(new RadioCommBean(2, records.get(i), null));
                }
                radioDataBeanLiveData.postSuccess(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                radioDataBeanLiveData.postError(Integer.parseInt(error.getSourceCode()), error.getInfo());
            }
        });
    }

    /**
     * 获取电台分类数据-加载更多
     */
    public void getRadioTypeDataMoreData(String type) {
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        radioDataBeanLiveDataMoreData.postLoading();
        // Same pre-increment as the other More methods, continuing from the value getRadioTypeData
        // reset.
        page++;
        watchAPI.getAllBroadcasts(type, page, pageSize, new APICallback<GetAllBroadcastResponse>() {
            @Override
            public void onSuccess(GetAllBroadcastResponse getAllBroadcastResponse) {
                List<RadioCommBean> result = new ArrayList<>();
                getAllBroadcastResponse.getLabels();
                List<BroadcastCollection> records = getAllBroadcastResponse.getRecords();
                for (int i = 0; i < records.size(); i++) {
                    result.add(new RadioCommBean(2, records.get(i), null));
                }
                radioDataBeanLiveDataMoreData.postSuccess(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                // Restores the page so a retry asks for the same page again.
                page--;
                radioDataBeanLiveDataMoreData.postError(Integer.parseInt(error.getSourceCode()), error.getInfo());
            }
        });
    }

}
