/*
 * Runs the opening comic-strip story of the guide. It fetches the guide settings, shows each strip
 * image as a page in a ViewPager2 that the user cannot swipe, loops an optional background track
 * in a MediaPlayer, and plays each page's narration through the shared queue TTS engine. The pager
 * moves on when narration finishes or when vBack is tapped. After the last page the activity
 * stores guide step 4, opens HomeActivity and finishes. The flow runs onSupportCreate, then
 * loadingData, then setData (posted to the UI thread), then the page callbacks, then next(). The
 * player fields tie setData to the pause, resume and destroy lifecycle methods.
 */
package com.renberia.watch.activity.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.chat.VolumeDialog;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.manager.SystemManager;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.ViewPagerUtils;

import java.io.IOException;
import java.util.List;

/**
 * 开场白
 */
public class StoryForegroundActivity extends BaseActivity {


    /**
     * Page indicator dots. setLinearLayoutPoint rebuilds them from scratch each time a page is
     * selected.
     */
    @AutoFindViewId(id = R.id.llPoint)
    private LinearLayout llPoint;
    /**
     * setData turns user swiping off, so the page changes only when next() calls
     * ViewPagerUtils.setCurrentItem.
     */
    @AutoFindViewId(id = R.id.viewPager2)
    private ViewPager2 viewPager2;
    /**
     * Tapping this view advances to the next page through next(). This class gives it a listener
     * only in setData, so taps before the settings load do nothing here.
     */
    @AutoFindViewId(id = R.id.vBack)
    private View vBack;
    /**
     * Hidden while VolumeDialog is open. syncVolume shows it again with an icon that matches the
     * current volume.
     */
    @AutoFindViewId(id=R.id.saVolume)
    private View saVolume;  //音量小喇叭
    /**
     * Builds one page per comic strip item. Each page inflates item_viewpger_image and loads the
     * item's storyPicUrl into ivImage, with R.mipmap.download passed to ImageLoader. setData
     * supplies the items.
     */
    private final CommonAdapter<GuideSettingBean.ComicStripSettingDTO.ComicStripItemsDTO> mCommonAdapter = new CommonAdapter<GuideSettingBean.ComicStripSettingDTO.ComicStripItemsDTO>() {
        @Override
        protected Object getItemView(int position) {
            return R.layout.item_viewpger_image;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder commonViewHolder, GuideSettingBean.ComicStripSettingDTO.ComicStripItemsDTO comicStripItemsDTO, int position) {
            ImageView imageView = commonViewHolder.getImageView(R.id.ivImage);

            ImageLoader.loadImage(imageView.getContext(), comicStripItemsDTO.getStoryPicUrl(), R.mipmap.download, imageView);
        }
    };

    /**
     * Background-music player. It stays null until setData finds a non-empty bgAudioUrl, and
     * onSupportDestroy releases it and sets it back to null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Set to true only in onPrepared. onResume checks it because MediaPlayer.start() is only valid
     * once preparation has finished, and a setDataSource failure leaves it false.
     */
    private boolean mMediaPrepared;

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        // Stops any narration still queued on the shared TTS engine so it does not overlap this
        // sequence.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();//关闭故事
        // Records step 3 on entry. next() overwrites it with 4 once the user moves past the last
        // page.
        SPUtils.getInstance().put("guideSteps",3);//进入第三步


        // Keeps the screen on during the story. next() switches it off just before leaving for
        // HomeActivity.
        switchScreenOn(true);//常开屏幕
        loadingData();
        // Hides the speaker icon while the volume dialog is shown. On dismiss, syncVolume brings
        // the icon back with the icon for the new volume.
        saVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saVolume.setVisibility(View.INVISIBLE);
                VolumeDialog alertDialog = new VolumeDialog(StoryForegroundActivity.this);
                alertDialog.show();
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        syncVolume();
                    }
                });
            }
        });
    }
    // 同步音量图标
    private void syncVolume() {
        // A volume of exactly 0 selects the mute icon and any other value selects the sound icon.
        // The icon is also made visible again, undoing the hide in the click handler.
        int volume = SystemManager.getInstance().getVolume();
        saVolume.setVisibility(View.VISIBLE);
        if(volume==0){
            saVolume.setBackgroundResource(R.mipmap.watch_icon_mute);//小喇叭变成静音
        }else {
            saVolume.setBackgroundResource(R.mipmap.watch_icon_sound);//小喇叭变成原始
        }
    }
    private void loadingData() {
        // Fetches the settings with a DelayDialogCallbackHelper bound to this activity. Success
        // posts setData to the root view so it runs on the UI thread. Failure toasts the error
        // code and info joined with no separator.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryGuideSetting(new DelayDialogCallbackHelper<GuideSettingBean>(this) {
            @Override
            public void onSuccess(GuideSettingBean guideSettingBean) {
                super.onSuccess(guideSettingBean);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(guideSettingBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }

    /**
     * Dereferences guideSettingBean and its comic strip setting without null checks, so both must
     * be present in the response.
     */
    private void setData(GuideSettingBean guideSettingBean) {
        GuideSettingBean.ComicStripSettingDTO comicStripSetting = guideSettingBean.getComicStripSetting();
        String bgAudioUrl = comicStripSetting.getBgAudioUrl();
        // The response can arrive after the user has left. Skipping the player while finishing
        // avoids starting audio for an activity that is closing.
        if (!TextUtils.isEmpty(bgAudioUrl) && !isFinishing()) {

            mMediaPlayer = new MediaPlayer();

            try {
                // prepareAsync returns at once and playback begins only in onPrepared. Looping
                // makes the track repeat until it is paused or released.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(bgAudioUrl);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mMediaPrepared = true;
                        mediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                // If setDataSource throws, the player stays non-null but never prepares.
                // mMediaPrepared then remains false, so onResume never starts it.
                e.printStackTrace();

            }
        }

        // The click handler and the page callback capture this same list, so next() and the dot
        // count both see the adapter's items.
        List<GuideSettingBean.ComicStripSettingDTO.ComicStripItemsDTO> comicStripItems = comicStripSetting.getComicStripItems();
        mCommonAdapter.setItemList(comicStripItems);
        // Keeps one page built on each side of the current one, so the next strip's image is
        // already loaded before the pager moves.
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(mCommonAdapter);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_opening_video_page", UmengUtils.getMap("select", "next"));
                next(comicStripItems);
            }
        });

        // For every selected page, this redraws the dots, stops the previous narration and logs a
        // 1-based page name: position 0 is logged as "page-1". It then starts that page's audio.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // Deferred through llPoint's message queue, so the dots and audio update after the
                // selection callback returns.
                llPoint.post(new Runnable() {
                    @Override
                    public void run() {
                        setLinearLayoutPoint(StoryForegroundActivity.this, llPoint, comicStripItems.size(), position);
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();

                        String storyAudioUrl = comicStripItems.get(position).getStoryAudioUrl();
                        UmengUtils.onEvent("view_opening_video_page", UmengUtils.getMap("page_name", "page-" + (position + 1)));
                        // A page with no audio URL never advances by itself; only a tap on vBack
                        // moves it on.
                        if (!TextUtils.isEmpty(storyAudioUrl)) {
                            // Queues the single URL. Completion posts next() to the pager, which
                            // chains the pages automatically. Per-item begin events are ignored.
                            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(storyAudioUrl), new OnQueueTTSPlayListener() {
                                @Override
                                public void onIndexTTSPlayBegin(int index, int count, String text) {

                                }

                                @Override
                                public void onQueueTTSPlayComplete() {
                                    viewPager2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            next(comicStripItems);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void next(List<GuideSettingBean.ComicStripSettingDTO.ComicStripItemsDTO> comicStripItems) {

        // Example with 3 items: on page 1, nextIndex is 2, which is at most 2, so the pager
        // scrolls with 300 passed to ViewPagerUtils. On page 2, nextIndex is 3, so the sequence
        // ends. With an empty list, nextIndex 1 is greater than -1, so a tap ends at once.
        int nextIndex = viewPager2.getCurrentItem()+1;

        if(nextIndex<=comicStripItems.size()-1){
            ViewPagerUtils.setCurrentItem(viewPager2, nextIndex, 300);
        }else{
            // Turns the screen-on flag off and saves step 4 before launching HomeActivity.
            // finish() then removes this activity so back does not return to the story.
            switchScreenOn(false);

            SPUtils.getInstance().put("guideSteps",4);//进入第四步
            ActivityUtils.startActivity(HomeActivity.class);
            finish();

        }

    }

    /**
     * Clears llPoint, then adds count dots. Every dot up to and including selectIndex uses the
     * selected drawable. Example: count 4 and selectIndex 1 gives two selected dots and two plain
     * ones. A count of 0 leaves the row empty.
     */
    public static void setLinearLayoutPoint(Context context, LinearLayout llPoint, int count, int selectIndex) {
        llPoint.removeAllViews();
        ImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(context);
            // 已经过的页显示选中点，其余显示普通点
            imageView.setBackgroundResource((i <= selectIndex) ? R.drawable.viewpager_point_selset : R.drawable.viewpager_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 20 left margin is in pixels, since LayoutParams margins are pixel values.
            params.setMargins(20, 0, 0, 0);
            imageView.setLayoutParams(params);
            llPoint.addView(imageView);
        }
    }

    /**
     * Pauses the background track only if it is playing, and pauses the current TTS item, so
     * nothing sounds while the screen is hidden.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the background track only once it has been prepared. Before setData runs,
        // mMediaPlayer is null, so the first resume skips it. TTS playback of the current item is
        // resumed as well.
        if (mMediaPlayer != null && mMediaPrepared) {
            mMediaPlayer.start();
        }
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();

        // Releases the player's native resources and sets the field to null. After this, the null
        // checks in the lifecycle methods skip it.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_foreground;
    }
}
