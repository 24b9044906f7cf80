/*
 * Fetches radio-play data through the WatchAPI proxy from QiWuService and publishes each result
 * into a public StateLiveData field that views observe. Most request methods follow one pattern:
 * they issue one asynchronous call, then post success with the result or post an error with code
 * -1 and the ErrorInfo text, and many post a loading state before the call. Two methods chain
 * requests: getClassWorkInfo appends tag works to class works, and getBroadcastHomePageData joins
 * class data with recommendations through callbackHomeData to build a flat adapter list. Several
 * methods write to the same field, so fields such as workListData and seriesListData show
 * whichever request posted last.
 */
package com.renberia.watch.activity.radioplay.data;

import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModel;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.google.gson.reflect.TypeToken;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.HomeConfigBean;
import com.renberia.watch.bean.radio.AnimatedPictureBookBean;
import com.renberia.watch.bean.radio.WorkCategoryBean;
import com.renberia.watch.bean.radio.newradio.BroadcastClassInfo;
import com.renberia.watch.bean.radio.newradio.FavoriteSeriesOrWork;
import com.renberia.watch.bean.radio.newradio.PaymentResultBean;
import com.renberia.watch.bean.radio.newradio.RewardResult;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.TagInfo;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.bean.radio.recommend.BroadcastClass;
import com.renberia.watch.bean.radio.recommend.BroadcastRecommend;
import com.renberia.watch.bean.radio.recommend.BroadcastWorkDto;
import com.renberia.watch.bean.radio.recommend.Series;
import com.renberia.watch.bean.radio.recommend.SideDeptInfo;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioViewModel extends ViewModel {
  private static final String TAG = "RadioViewModel";
  private String mState;
  /**
   * Written by both getSeriesList and getClassSeriesInfo, so an observer cannot tell which of the
   * two requests produced a given value.
   */
  public StateLiveData<List<SeriesInfo>> seriesListData = new StateLiveData<>();
  /**
   * Shared by getWorkList, getClassWorkInfo and getClassList; getClassList posts no loading state
   * before its request.
   */
  public StateLiveData<List<WorkInfo>> workListData = new StateLiveData<>();
  public StateLiveData<List<WorkCategoryBean>> broadcastLabelLiveData = new StateLiveData<>();
  public StateLiveData<WorkInfo> workData = new StateLiveData<>();
  public StateLiveData<PaymentResultBean> paymentResultData = new StateLiveData<>();
  public StateLiveData<RewardResult> gainRewardResultData = new StateLiveData<>();
  /**
   * Filled by both getTagList overloads; the overload with a list argument posts only the tags
   * whose id is in that list.
   */
  public StateLiveData<List<TagInfo>> tagInfoData = new StateLiveData<>();
  public StateLiveData<Boolean> favoriteBroadcastLiveData = new StateLiveData<>();
  public StateLiveData<Boolean> praiseBroadcastLiveData = new StateLiveData<>();
  public StateLiveData<SeriesInfo> seriesInfoLiveData = new StateLiveData<>();
  public StateLiveData<WorkDetailBean> chooseDataLiveData = new StateLiveData<>();
  public StateLiveData<List<FavoriteSeriesOrWork>> favoriteListLiveData = new StateLiveData<>();
  /**
   * Holds the typed home list built by callbackHomeData; errors from either home request land here
   * too.
   */
  public StateLiveData<List<AnimatedPictureBookBean>> radioHomeDataBeanLiveData = new StateLiveData<>();
  /**
   * Posted by callbackHomeData before the home list and by getBroadcastHomeRecommendData on its
   * own; a failed recommendation refresh posts nothing here.
   */
  public StateLiveData<BroadcastRecommend> broadcastHomeRecommendLiveData = new StateLiveData<>();
  public StateLiveData<Boolean> deleteFavoriteListLiveData = new StateLiveData<>();

  // 用于获取开始的场景
  public void getChooseData(String id) {
    // Loading is posted first so observers can show progress until success or error replaces it.
    chooseDataLiveData.postLoading();
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryStartScene(id, new APICallback<String>() {
      @Override
      public void onSuccess(String info) {
        LogUtil.i(TAG, info);
        // This endpoint delivers raw JSON text instead of a typed bean, so the WorkDetailBean is
        // parsed here with a TypeToken before it is posted.
        WorkDetailBean mWorkDetailBean= JsonConverter.fromJson(info,new TypeToken<WorkDetailBean>(){}.getType());
        chooseDataLiveData.postSuccess(mWorkDetailBean);
      }

      @Override
      public void onError(ErrorInfo error) {
        // Every error in this class is posted with code -1 and carries only the ErrorInfo text.
        chooseDataLiveData.postError(-1, error.getInfo());
      }
    });
  }

  /**
   * 获取标签列表
   */
  public void getTagList(List<String> stringList) {
    tagInfoData.postLoading();
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getTagList(new APICallback<List<TagInfo>>() {
      @Override
      public void onSuccess(List<TagInfo> result) {
        // Keeps the order of the tags as received and keeps a tag when its id is in stringList.
        // Ids in stringList that match no tag are simply absent, and an empty stringList yields an
        // empty list. Example: received tags a, b, c with stringList [c, a] posts [a, c].
        List<TagInfo> tagInfoList = new ArrayList<>();

        for (TagInfo strings : result) {
          if (stringList.contains(strings.getId())) tagInfoList.add(strings);
        }
        tagInfoData.postSuccess(tagInfoList);
      }

      @Override
      public void onError(ErrorInfo error) {
        tagInfoData.postError(-1, error.getInfo());
      }
    });
  }

  /**
   * Unfiltered variant that posts every tag returned, in the order received.
   */
  public void getTagList() {
    tagInfoData.postLoading();
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getTagList(new APICallback<List<TagInfo>>() {
      @Override
      public void onSuccess(List<TagInfo> resultObj) {
        tagInfoData.postSuccess(resultObj);
      }

      @Override
      public void onError(ErrorInfo error) {
        tagInfoData.postError(-1, error.getInfo());
      }
    });
  }

  /**
   * 获取奖励
   */
  public void gainReward(String workId, String chosen, String goalIds) {
    gainRewardResultData.postLoading();
    // goalIds goes to the endpoint as a single string, not as a list; all three arguments are
    // forwarded unchanged.
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).gainReward(workId, chosen, goalIds, new APICallback<RewardResult>() {
      @Override
      public void onSuccess(RewardResult resultObj) {
        gainRewardResultData.postSuccess(resultObj);
      }

      @Override
      public void onError(ErrorInfo error) {
        gainRewardResultData.postError(-1, error.getInfo());
      }
    });
  }

  public void gamePayment (String level, String workId, String goodsId, String payWay) {
    paymentResultData.postLoading();
    // Forwards all four arguments unchanged; the view reads loading, the PaymentResultBean or the
    // error from paymentResultData.
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).gamePayment(level, workId, goodsId, payWay, new APICallback<PaymentResultBean>() {
      @Override
      public void onSuccess(PaymentResultBean resultObj) {
        paymentResultData.postSuccess(resultObj);
      }

      @Override
      public void onError(ErrorInfo error) {
        paymentResultData.postError(-1, error.getInfo());
      }
    });
  }

  public void getWorkList(String seriesId) {
    workListData.postLoading();
    // Posts to the shared workListData, replacing any list posted earlier by getClassWorkInfo or
    // getClassList.
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getWorkList(seriesId, new APICallback<List<WorkInfo>>() {
      @Override
      public void onSuccess(List<WorkInfo> resultObj) {
        workListData.postSuccess(resultObj);
      }

      @Override
      public void onError(ErrorInfo error) {
        workListData.postError(-1, error.getInfo());
      }
    });
  }

  /**
   * Loads the works of one class and, when both a class id and a label are given, appends the
   * works tagged with that label, posting a single combined list. Example: 3 class works plus 2
   * tag works posts 5 items, and a label matching no tag posts just the 3.
   */
  public void getClassWorkInfo(String workInfoId, String label) {
    com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品列表：" + workInfoId + "  label:" + label);
    workListData.postLoading();
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getClassList(workInfoId, new APICallback<List<WorkInfo>>() {
      @Override
      public void onSuccess(List<WorkInfo> workInfos) {
        // With an empty class id the tag step is skipped, so the label has an effect only together
        // with a class id.
        if (!TextUtils.isEmpty(workInfoId)) {
          if(!TextUtils.isEmpty(label)){
            // The tag request runs inside the first callback so the list is posted once, after
            // both requests finish; if the tag step fails, the class works are dropped and only an
            // error is posted.
            getTagWorkList(label, new APICallback<List<WorkInfo>>() {
              @Override
              public void onSuccess(List<WorkInfo> workTagInfo) {
                // getTagWorkList reports null when no tag matches the label, which leaves the
                // class list unchanged.
                if (workTagInfo != null) {
                  // addAll appends to the list received from the first request, so that same list
                  // object is what gets posted.
                  workInfos.addAll(workTagInfo);
                }
                workListData.postSuccess(workInfos);
              }

              @Override
              public void onError(ErrorInfo error) {
                workListData.postError(-1, error.getInfo());
              }
            });
          }else{
            workListData.postSuccess(workInfos);
          }
        } else {
          workListData.postSuccess(workInfos);
        }
      }

      @Override
      public void onError(ErrorInfo error) {
        workListData.postError(-1, error.getInfo());
      }
    });
  }

  /**
   * Resolves a tag name to its id using the full tag list, then fetches that tag's works into the
   * caller's callback; it posts to no LiveData itself.
   */
  public void getTagWorkList(String tagName, APICallback<List<WorkInfo>> apiCallback) {
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getTagList(new APICallback<List<TagInfo>>() {
      @Override
      public void onSuccess(List<TagInfo> result) {
        String tagId = "";
        // Matching is by exact name. A match whose id is empty does not stop the loop, so the
        // first matching tag with a non-empty id wins, and tagId stays empty when no match has
        // one.
        for (TagInfo tagInfo : result) {
          if (tagInfo.getTagName().equals(tagName)) {
            tagId = tagInfo.getId();
            if (!TextUtils.isEmpty(tagId)) break;
          }
        }
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "tagName:" + tagName + "  tagId:" + tagId);

        // When no tag id is found, the callback gets success with null rather than an error, so
        // callers treat it as having no extra works.
        if (!TextUtils.isEmpty(tagId)) {
          QiWuService.getInstance().getRequestAPI(WatchAPI.class).getTagWorkList(tagId, apiCallback);
        } else apiCallback.onSuccess(null);
      }

      @Override
      public void onError(ErrorInfo error) {
        apiCallback.onError(error);
      }
    });
  }

  /**
   * 获取作品系列列表
   */
  public void getSeriesList() {
    seriesListData.postLoading();
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getSeriesList(new APICallback<List<SeriesInfo>>() {
      @Override
      public void onSuccess(List<SeriesInfo> seriesInfos) {
        seriesListData.postSuccess(seriesInfos);
      }

      @Override
      public void onError(ErrorInfo error) {
        seriesListData.postError(-1, error.getInfo());
      }
    });
  }

  /**
   * 获取不限分类的作品列表
   */
  public void getClassList() {
    // The empty class id asks for works across all classes; unlike getClassWorkInfo, no loading
    // state is posted before this request.
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getClassList("", new APICallback<List<WorkInfo>>() {
      @Override
      public void onSuccess(List<WorkInfo> workInfos) {
        workListData.postSuccess(workInfos);
      }

      @Override
      public void onError(ErrorInfo error) {
        workListData.postError(-1, error.getInfo());
      }
    });
  }

  /**
   * 点赞或者取消点赞广播收藏
   */
  public void praiseBroadcastCollection(String workId, String seriesId, boolean isPraised) {
    WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
    praiseBroadcastLiveData.postLoading();
    // isPraised tells the endpoint whether to set or clear the praise; the same call handles both
    // directions.
    watchAPI.praiseBroadcastCollectionNew(workId, seriesId, isPraised, new APICallback<Void>() {
      @Override
      public void onSuccess(Void resultObj) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "点赞成功");
        // Success posts true whether the praise was set or cleared, so observers learn only that
        // the call succeeded, not the new state.
        praiseBroadcastLiveData.postSuccess(true);
      }

      @Override
      public void onError(ErrorInfo error) {
        praiseBroadcastLiveData.postError(-1, error.getInfo());
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "点赞失败  onError:" + error.getInfo());
      }
    });
  }

  /**
   * 收藏或者取消收藏广播收藏
   */
  public void favoriteBroadcastCollection(String workId, String seriesId, boolean isFavorite) {
    // Unlike praiseBroadcastCollection, no loading state is posted before this request.
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).favoriteBroadcastCollectionNew(workId, seriesId, isFavorite, new APICallback<Void>() {
      @Override
      public void onSuccess(Void resultObj) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "收藏成功");
        // As with praise, true means only that the call succeeded; the new favorite state is
        // whatever the caller passed in isFavorite.
        favoriteBroadcastLiveData.postSuccess(true);
      }

      @Override
      public void onError(ErrorInfo error) {
        favoriteBroadcastLiveData.postError(-1, error.getInfo());
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "收藏失败  onError:" + error.getInfo());
      }
    });
  }

  /**
   * Builds the home screen from two sequential requests, class data first and the recommendation
   * second; callbackHomeData posts the list only when both succeed. A failure at either step posts
   * an error on radioHomeDataBeanLiveData and leaves broadcastHomeRecommendLiveData untouched.
   */
  public void getBroadcastHomePageData(String speakerName) {
    com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取广播剧首页数据");
    radioHomeDataBeanLiveData.postLoading();
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getSideDept(speakerName, new APICallback<List<SideDeptInfo>>() {
      @Override
      public void onSuccess(List<SideDeptInfo> broadcastHomePageDataBean) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取首页数据成功");
        // Nested so that both results are in hand together; speakerName goes to both endpoints and
        // is also passed on, because it decides the order of the items.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).getRadioCommendData(speakerName, new APICallback<BroadcastRecommend>() {
          @Override
          public void onSuccess(BroadcastRecommend broadcastRecommend) {
            callbackHomeData(broadcastRecommend, broadcastHomePageDataBean, speakerName);
          }

          @Override
          public void onError(ErrorInfo error) {
            com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取首页推荐数据失败");
            radioHomeDataBeanLiveData.postError(-1, error.getInfo());
          }
        });
      }

      @Override
      public void onError(ErrorInfo error) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取首页数据失败");
        radioHomeDataBeanLiveData.postError(-1, error.getInfo());
      }
    });
    // The VIP query starts right after the first home request is sent, without waiting for it, and
    // this class makes no use of its Boolean result.
    VipHelper.INSTANCE.queryVipInfo(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean aBoolean) {
      }
    });
  }

  /**
   * Builds the flat home list the adapter renders. Type 1 is the header carrying the
   * recommendation, type 2 is the classify row, type 3 is a class title and type 4 is a series or
   * work item. For speaker "left" with one class holding 2 series and 1 work, the list is header,
   * classify, title, series, series, work: 6 entries.
   */
  private void callbackHomeData(BroadcastRecommend recommend, List<SideDeptInfo> workData, String speakerName) {
    com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取首页推荐数据成功");
    // The recommendation is posted on its own field before the list is built, so an observer of
    // both may receive it first.
    broadcastHomeRecommendLiveData.postSuccess(recommend);
    List<AnimatedPictureBookBean> animatedPictureBookBeans = new ArrayList<>();
    AnimatedPictureBookBean header = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_COMMEND, "", "", null);
    header.setRecommendationBean(recommend);
    animatedPictureBookBeans.add(header);

    AnimatedPictureBookBean classify = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_CLASSIFY, "", "", null);
    animatedPictureBookBeans.add(classify);
    // A null workData still yields the header and classify rows, giving a list of 2 entries.
    if (workData != null) {
        for (int i = 0; i < workData.size(); i++) {
          SideDeptInfo sideDeptInfo = workData.get(i);
          BroadcastClass broadcastClass = sideDeptInfo.getBroadcastClass();
          List<BroadcastWorkDto> works = sideDeptInfo.getWorkList();
          List<Series> series = sideDeptInfo.getSeriesList();
          // A class title row is added only when the class has at least one work or series; a
          // class with neither adds nothing to the list.
          if ((works != null && works.size() > 0) || (series != null && series.size() > 0)) {
            AnimatedPictureBookBean animatedPictureBookBean = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_TITLE, broadcastClass.getClassType(), broadcastClass.getClassName(), null);
            animatedPictureBookBean.setShowMore(true);
            animatedPictureBookBean.setClassId(broadcastClass.getId());
            animatedPictureBookBeans.add(animatedPictureBookBean);
          }
          // Speaker "left" lists series before works, and any other value, null included, lists
          // works first. Example: series S1, S2 and work W give S1, S2, W for "left" and W, S1, S2
          // otherwise.
          if ("left".equals(speakerName)) {
            if (series != null) {
              for (int i1 = 0; i1 < series.size(); i1++) {
                // Series items pass null for the work and attach the series through setSeries,
                // while work items pass the BroadcastWorkDto in the constructor.
                AnimatedPictureBookBean ast = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_CONTENT, "", "", null);
                ast.setSeries(series.get(i1));
                animatedPictureBookBeans.add(ast);
              }
            }
            if (works != null) {
              for (int j = 0; j < works.size(); j++) {
                AnimatedPictureBookBean ast = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_CONTENT, "", "", works.get(j));
                animatedPictureBookBeans.add(ast);
              }
            }

          } else {
            if (works != null) {
              for (int j = 0; j < works.size(); j++) {
                AnimatedPictureBookBean ast = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_CONTENT, "", "", works.get(j));
                animatedPictureBookBeans.add(ast);
              }
            }
            if (series != null) {
              for (int i1 = 0; i1 < series.size(); i1++) {
                AnimatedPictureBookBean ast = new AnimatedPictureBookBean(AnimatedPictureBookBean.TYPE_CONTENT, "", "", null);
                ast.setSeries(series.get(i1));
                animatedPictureBookBeans.add(ast);
              }
            }
          }
        }
    }

    radioHomeDataBeanLiveData.postSuccess(animatedPictureBookBeans);
  }

  /**
   * Refreshes only the recommendation, without the class data or the home list.
   */
  public void getBroadcastHomeRecommendData(String speakerName) {
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getRadioCommendData(speakerName, new APICallback<BroadcastRecommend>() {
      @Override
      public void onSuccess(BroadcastRecommend broadcastRecommend) {
        broadcastHomeRecommendLiveData.postSuccess(broadcastRecommend);
      }

      @Override
      public void onError(ErrorInfo error) {
      }
    });
  }

  public void getSeriesInfo(String id) {
    com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品系列信息：" + id);
    // An empty or null id returns before any request, leaving seriesInfoLiveData in its previous
    // state.
    if (TextUtils.isEmpty(id)) return;
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryBroadcastSeriesInfo(id, new APICallback<SeriesInfo>() {
      @Override
      public void onSuccess(SeriesInfo seriesInfo) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品系列信息成功：" + seriesInfo);
        seriesInfoLiveData.postSuccess(seriesInfo);
      }

      @Override
      public void onError(ErrorInfo error) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品系列信息失败：" + error.getInfo());
        seriesInfoLiveData.postError(-1, error.getInfo());
      }
    });
  }

  public void getClassSeriesInfo(String id) {
    com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品系列信息：" + id);
    // An empty or null id returns early; otherwise this fills seriesListData, the same field used
    // by getSeriesList.
    if (TextUtils.isEmpty(id)) return;
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getSeriesList(id, new APICallback<List<SeriesInfo>>() {
      @Override
      public void onSuccess(List<SeriesInfo> seriesInfo) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品系列信息成功：" + seriesInfo);
        seriesListData.postSuccess(seriesInfo);
      }

      @Override
      public void onError(ErrorInfo error) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品系列信息失败：" + error.getInfo());
        seriesListData.postError(-1, error.getInfo());
      }
    });
  }

  public void getWork(String id) {
    com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品信息：" + id);
    // The id is sent as given, with no empty check; no loading state is posted first.
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getBroadcastWorkInfo(id, new APICallback<WorkInfo>() {
      @Override
      public void onSuccess(WorkInfo workInfo) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品信息成功：" + workInfo);
        workData.postSuccess(workInfo);
      }

      @Override
      public void onError(ErrorInfo error) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取作品信息失败：" + error.getInfo());
        workData.postError(-1, error.getInfo());

      }
    });
  }

  /**
   * Picks the banner whose page id matches the speaker: "left" maps to 21 and any other speaker to
   * 22. It returns the first match, or null when the list is null, is empty or has no match.
   * Example: speaker "left" with banners of page ids 22 and 21 returns the second.
   */
  private HomeConfigBean.BannerDTO getBannerData(List<HomeConfigBean.BannerDTO> bannerDTOList, String speakerName) {
    String id = "";
    // speakerName must be non-null, since equals is called on it before the list is checked.
    if (speakerName.equals("left")) {
      id = "21";
    } else {
      id = "22";
    }
    if (bannerDTOList == null || bannerDTOList.size() == 0) return null;
    HomeConfigBean.BannerDTO targetData = null;
    for (HomeConfigBean.BannerDTO bannerDTO : bannerDTOList) {
      if (bannerDTO.getPageId().equals(id)) {
        targetData = bannerDTO;
        break;
      }
    }
    return targetData;
  }

  // 获取收藏列表的数据
  public void getFavoriteBroadcastList() {
    com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取收藏数据");
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getFavoriteSeriesOrWork(new APICallback<List<FavoriteSeriesOrWork>>() {
      @Override
      public void onSuccess(List<FavoriteSeriesOrWork> resultObj) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取收藏数据成功：" + resultObj);
        // The list is posted as received, with no loading state first.
        favoriteListLiveData.postSuccess(resultObj);
      }

      @Override
      public void onError(ErrorInfo error) {
        com.baidu.speech.utils.LogUtil.i("RadioViewModel", "获取收藏数据失败：" + error.getInfo());
        favoriteListLiveData.postError(-1, error.getInfo());
      }
    });
  }

  // 用于获取分类列表
  public void getClassifyList() {
    // Uses the two-argument getClassList overload, which returns class descriptions, unlike the
    // one-argument overload that returns works.
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).getClassList("", "", new APICallback<List<BroadcastClassInfo>>() {
      @Override
      public void onSuccess(List<BroadcastClassInfo> resultObj) {
        List<WorkCategoryBean> workCategoryBeans = new ArrayList<>();
        for (int i = 0; i < resultObj.size(); i++) {
          BroadcastClassInfo broadcastClassInfo = resultObj.get(i);
          // Each class becomes one WorkCategoryBean in the order received, with a fixed first
          // argument of 1 and an empty third argument; the id, class type and gal types are copied
          // across.
          WorkCategoryBean workCategoryBean = new WorkCategoryBean(1, broadcastClassInfo.getClassName(), "");
          workCategoryBean.setClassId(broadcastClassInfo.getId());
          workCategoryBean.setWebGalWorkType(broadcastClassInfo.getClassType());
          workCategoryBean.setClassGalTypes(broadcastClassInfo.getClassGalTypes());
          workCategoryBeans.add(workCategoryBean);
        }
        broadcastLabelLiveData.postSuccess(workCategoryBeans);
      }

      @Override
      public void onError(ErrorInfo error) {
        broadcastLabelLiveData.postError(-1, error.getInfo());
      }
    });
  }

  public void deleteFavoriteList(String broadcastId, String seriesId) {
    QiWuService.getInstance().getRequestAPI(WatchAPI.class).deleteRadioStoryList(broadcastId, seriesId, new APICallback<Void>() {
      @Override
      public void onSuccess(Void resultObj) {
        // Success posts true only; the favorites list is not reloaded here, so
        // getFavoriteBroadcastList must be called to see the removal.
        deleteFavoriteListLiveData.postSuccess(true);
      }

      @Override
      public void onError(ErrorInfo error) {
        deleteFavoriteListLiveData.postError(-1, error.getInfo());
      }
    });
  }
}
