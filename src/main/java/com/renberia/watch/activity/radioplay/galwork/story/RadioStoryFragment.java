/*
 * Drives story playback through the RadioStoryPlayManger singleton: it shows the current play
 * mode, loads the current record's subtitle and background, and sends play, pause, next and
 * restart actions to the manager. The listeners registered in initData are removed in onDestroy.
 * The list icon opens a RadioPlayListDialog; while that popup is showing, background changes load
 * only into ivBg and bypass the base class's change.
 */
package com.renberia.watch.activity.radioplay.galwork.story;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dravavio.tool.imageloader.ImageLoader;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.galwork.BaseRadioPlayFragment;
import com.renberia.watch.activity.radioplay.play.story.RadioStoryPlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioRecode;
import com.renberia.watch.bean.radio.newradio.SpeakBean;
import com.renberia.watch.utils.UmengUtils;

public class RadioStoryFragment extends BaseRadioPlayFragment {

    private View mIvListIcon;
    /**
     * Keeps the most recently opened dialog so that change can ask whether it is still showing.
     */
    private RadioPlayListDialog mRadioPlayListDialog;
    private ImageView ivPlayModel;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return View.inflate(getContext(), R.layout.fragment_radio_story, null);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        mIvListIcon = contentView.findViewById(R.id.ivListIcon);
        ivPlayModel = contentView.findViewById(R.id.ivPlayModel);

        // Only Single gets the single-loop icon; any other mode shows the list icon.
        if (RadioStoryPlayManger.getInstance().getPlayModel() == RadioStoryPlayManger.PlayModel.Single){
            ivPlayModel.setImageResource(R.mipmap.icon_playmodel_singe);
        } else {
            ivPlayModel.setImageResource(R.mipmap.icon_playmodel_list);
        }

        setPlayState(RadioStoryPlayManger.getInstance().getPlayState());
        ivPlayState.setImageResource(R.mipmap.icon_play);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The manager is a singleton that outlives this fragment, so both listeners are removed
        // again in onDestroy.
        RadioStoryPlayManger.getInstance().addRolePlayDataChangeListener(mOnChooseDataChangeListener);
        RadioStoryPlayManger.getInstance().addOnPlayStateChangeListener(mOnPlayStateChangeListener);
        setRecode();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mIvListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog from the current work and ivBg and replaces the
                // stored reference.
                mRadioPlayListDialog = new RadioPlayListDialog(getContext(), mWorkInfo, ivBg);
                mRadioPlayListDialog.show();
            }
        });


        ivPlayModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mode: Single becomes List, and any other mode becomes Single. The
                // icon, toast and tracking event are updated to match.
                if (RadioStoryPlayManger.getInstance().getPlayModel() == RadioStoryPlayManger.PlayModel.Single){
                    ivPlayModel.setImageResource(R.mipmap.icon_playmodel_list);
                    RadioStoryPlayManger.getInstance().setPlayModel(RadioStoryPlayManger.PlayModel.List);
                    App.showToast("顺序播放");
                    UmengUtils.onEvent("纯音频广播剧常规交互页面点击事件", UmengUtils.getMap("select", "顺序播放"));
                } else {
                    ivPlayModel.setImageResource(R.mipmap.icon_playmodel_singe);
                    RadioStoryPlayManger.getInstance().setPlayModel(RadioStoryPlayManger.PlayModel.Single);
                    App.showToast("单曲循环");
                    UmengUtils.onEvent("纯音频广播剧常规交互页面点击事件", UmengUtils.getMap("select", "循环播放"));
                }
            }
        });
    }

    @Override
    protected void reStart() {
        // Pauses first, then calls play(0) on the manager.
        RadioStoryPlayManger.getInstance().pause();
        RadioStoryPlayManger.getInstance().play(0);
    }

    @Override
    protected void change(String fileUrl, ImageView backIvDefault, ImageView backIv) {
        // While the playlist popup is open, the new image goes only into ivBg through ImageLoader.
        if (mRadioPlayListDialog != null && mRadioPlayListDialog.isShow()){
            // 播放列表界面显示的背景图片
            ImageLoader.loadImage(getContext(), fileUrl, ivBg);
        } else {
            super.change(fileUrl, backIvDefault, backIv);
        }
    }

    @Override
    protected void close() {
    }

    /**
     * Reads the manager's current record and sends its NPC name and speech to speakContent as
     * subtitles. It then applies the background image only when that string is neither null nor
     * empty, so a record without one leaves the current background in place.
     */
    private void setRecode(){

        RadioRecode currentRecode = RadioStoryPlayManger.getInstance().getRadioRecode();

        // 字幕
        String backgroundImage = currentRecode.getBackgroundImage();
        SpeakBean speakBean = new SpeakBean();
        speakBean.setSpeaker(currentRecode.getNPCName());
        speakBean.setContent(currentRecode.getNPCSpeak());
        speakContent(speakBean);

        if ( !TextUtils.isEmpty(backgroundImage) ) {
            change(backgroundImage, ivBackgroundDefault, ivBg);
        }
    }

    @Override
    protected void changePlaySate() {
        // Toggles based on the manager's isPlaying flag, so a paused or stopped player is resumed
        // with play().
        if (RadioStoryPlayManger.getInstance().isPlaying()){
            RadioStoryPlayManger.getInstance().pause();
        } else {
            RadioStoryPlayManger.getInstance().play();
        }
    }

    @Override
    protected void nextPlay() {
        // The next action advances by sentence within the current story, not to the next work.
        RadioStoryPlayManger.getInstance().nextSentence();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instances that initData registered, so the manager holds no
        // reference to the destroyed fragment.
        RadioStoryPlayManger.getInstance().removeRolePlayDataChangeListener(mOnChooseDataChangeListener);
        RadioStoryPlayManger.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);

    }
}
