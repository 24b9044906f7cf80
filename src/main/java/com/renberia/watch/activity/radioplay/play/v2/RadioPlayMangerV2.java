/*
 * Drives a scripted radio-drama scene as a singleton player. setRadioData loads a work's sentence
 * list and per-scene state. startRadio then either resumes at a stored label or plays from index
 * 0, and play(int) walks the list one sentence at a time. Each sentence is dispatched on the play
 * handler, by command type, to the IRadioControl registered for currentDatatype, so init must pick
 * a type first; under none nothing is dispatched. Say and intro lines advance when playback
 * completes, silent commands advance at once, and choices, labels and jumps wait for an outside
 * call to nextSentence or jumpLabelDown, while position and scene state are saved through
 * mRadioRecode.
 */
package com.renberia.watch.activity.radioplay.play.v2;

import android.os.Handler;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.data.RadioDataUpdateManger;
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.activity.radioplay.galwork.exam.ExamControl;
import com.renberia.watch.activity.radioplay.galwork.interaction.InteractionControl;
import com.renberia.watch.activity.radioplay.play.BGMPlayerManager;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.bean.radio.newradio.SceneDataBean;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description: 用于2.0播客引擎
 */
public class RadioPlayMangerV2 extends PlayManger {
    private final static String TAG = "RadioPlayMangerV2";

    /**
     * One control per data type. DataType.none has no entry, so every dispatch below is skipped
     * until init picks another type. getRoleControl relies on the role_play entry being an
     * InteractionControl.
     */
    protected RadioPlayMangerV2() {
        mRadioControlMap.put(DataType.works,new WorksControl(this));
        mRadioControlMap.put(DataType.answer, new BaseRadioControl(this));
        mRadioControlMap.put(DataType.role_play, new InteractionControl(this));
        mRadioControlMap.put(DataType.test, new ExamControl(this));
    }
    private String id;

    public void setId(String id) {
        this.id=id;
    }
    public String getId() {
        return id;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first call to getInstance.
     */
    public static class RadioPlayMangerV2Holder {
        private static final RadioPlayMangerV2 INSTANCE = new RadioPlayMangerV2();
    }
    public static RadioPlayMangerV2 getInstance() {
        return RadioPlayMangerV2Holder.INSTANCE;
    }
    private WorkDetailBean mData;
    public WorkDetailBean getData() {
        return mData;
    }
    private WorkDetailBean.WebGalWorkType mWebGalWorkType;
    private String seriesId;

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
    private String seriesType;
    public void setSeriesType(String seriesType) {
        this.seriesType = seriesType;
    }
    //播客场景id
    private String sceneId;
    /**
     * -1 means nothing has played yet, so startRadio's play(0) passes the same-index guard in
     * play(int); setRadioData resets it for each new work.
     */
    private int currentIndex = -1;//为了startRadio->play
    protected DataType currentDatatype=DataType.none;
    private final List<OnPlayDataChangeListener> mOnPlayDataChangeListeners = new ArrayList<>();
    /**
     * Selects which registered control receives dispatched sentences; release sets it back to
     * none.
     */
    public void init(  DataType dataType) {
        this.currentDatatype=dataType;
    }
    public Handler getMainHandler(){
        return mMainHandler;
    }
    public Handler getPlayHandler(){
        return mPlayHandler;
    }

    //播客场景id
    public String getSceneId() {
        return sceneId;
    }

    /**
     * Sentences of the current scene in script order; currentIndex, savePlayIndex and getProgress
     * all index into this list.
     */
    private List<SceneDataBean.Sentence> mPlayData=new ArrayList<>();
    private Map<DataType, IRadioControl > mRadioControlMap = new HashMap<>();
    public enum DataType{
        none, answer, works, role_play, test
    }
    public interface OnPlayDataChangeListener{
        void onSentenceContentChange(SceneDataBean.CommandType type, String content);

        void onSentenceImageBgChange(String sentenceAsset);
    }

//答题
    public void addChooseDataChangeListener(BaseRadioControl.OnChooseDataChangeListener listener) {
       // Forwards to the answer control; the instanceof check makes the call a no-op if that entry
       // is not a BaseRadioControl, and the role-play and works variants below work the same way.
       IRadioControl control = mRadioControlMap.get(DataType.answer);
        if (control instanceof BaseRadioControl) {
            ((BaseRadioControl)control).setDataChangeListener(listener);
        }
    }
    public void removeChooseDataChangeListener(BaseRadioControl.OnChooseDataChangeListener listener) {
        IRadioControl control = mRadioControlMap.get(DataType.answer);
        if (control instanceof BaseRadioControl) {
            ((BaseRadioControl)control).removeDataChangeListener(listener);
        }
    }
//主播
    public void addRolePlayDataChangeListener(InteractionControl.OnChooseDataChangeListener listener) {
        IRadioControl control = mRadioControlMap.get(DataType.role_play);
        if (control instanceof InteractionControl) {
            ((InteractionControl)control).setDataChangeListener(listener);
        }
    }
    public void removeRolePlayDataChangeListener(InteractionControl.OnChooseDataChangeListener listener) {
        IRadioControl control = mRadioControlMap.get(DataType.role_play);
        if (control instanceof InteractionControl) {
            ((InteractionControl)control).removeDataChangeListener(listener);
        }
    }
//作品
    public void addWorksDataChangeListener(WorksControl.OnChooseDataChangeListener listener) {
        IRadioControl control = mRadioControlMap.get(DataType.works);
        if (control instanceof WorksControl) {
            ((WorksControl)control).setDataChangeListener(listener);
        }
    }
    /**
     * Unchecked cast; it holds because the constructor always stores an InteractionControl under
     * role_play.
     */
    public InteractionControl getRoleControl() {
        return (InteractionControl) mRadioControlMap.get(DataType.role_play);
    }

    /**
     * Only switches dispatch to the answer control; no sentences are loaded.
     */
    public void setRadioDataTest(){
        init(DataType.answer);
    }
    public void setWorkVipType(String workVipType){
        this.mWorkVipType=workVipType;
    }
    public String getWorkVipType(){
        return mWorkVipType;
    }

    //用于解析带 VIP标签的作品数据
    private String mWorkVipType="" ;

    /**
     * Order matters: sceneId must be set before initRadioData so label, variables and the saved
     * record load for this scene, and the role control needs mAssetsList already replaced. The
     * sentence list is cleared and refilled, and currentIndex goes back to -1 so the first play
     * call is not dropped as a repeat. workDetailBean and its scene are dereferenced, so both must
     * be non-null.
     */
    public void setRadioData(WorkDetailBean workDetailBean, boolean isIgnoreType ) {
        LogUtil.i(TAG,"setRadioData:"+workDetailBean);
        mData =workDetailBean;
        mWebGalWorkType=workDetailBean.getWebGalWorkType();
        SceneDataBean.Scene scene = workDetailBean.getScene();
        mAssetsList=scene.getAssetsList();
        sceneId=scene.getSceneId();
        initRadioData(sceneId);

        mPlayData.clear();
        mPlayData.addAll(scene.getSentenceList());

        initRoleControl(workDetailBean);

        currentIndex=-1;
        // Reported once per load, using whatever seriesId, seriesType and id were set before this
        // call.
        RadioDataUpdateManger.reportPlayQuantity(mWebGalWorkType,seriesId, seriesType,id);
    }

    /**
     * Consecutive fast jumps counted by jumpLabelDown; passing 100 ends the scene.
     */
    int count=0;

    private void initRadioData(String sceneId) {
        //播客剧数据
        mLabel.init(sceneId);
        mVar.init(sceneId);
        mRadioRecode.init(sceneId);
    }
    /**
     * Role resources are set before init so the role control starts with this work's roles and the
     * asset list just loaded.
     */
    private void initRoleControl(WorkDetailBean workDetailBean) {
        SceneDataBean.Scene scene = workDetailBean.getScene();
        //角色处理
        getRoleControl().setRoleResource(workDetailBean.getRoleInfos(), mAssetsList);
        getRoleControl().init(scene.getSceneId());
    }
    private List<SceneDataBean.Asset> mAssetsList;

    public int getCurrentIndex() {
        return currentIndex;
    }
    /**
     * A non-empty label means the scene was left midway. Saved music and control state are
     * restored first, then playback jumps to that label with isIgnoreType true, so the resume is
     * not reported as a choice.
     */
    public void startRadio() {
        String label = mLabel.getLabel();
        LogUtil.i(TAG,"startRadio:"+label);
        //label不是空走断点续播
        if(!TextUtils.isEmpty(label)){
            recoverRadioRecodePlay();
            jumpLabelDown(label,true);
        }else {
            play(0);
        }
    }
    /**
     * 开始播放
     *
     * @param index 包含
     */
    public void play(int index) {
        LogUtil.i(TAG,"play:"+index );
        // An index past the end ends the scene, e.g. nextSentence from the last of 10 sentences
        // asks for index 10.
        if(index>=mPlayData.size()){
            LogUtil.i(TAG,"播放数据有误");
            setEnd("");
            return;
        }
        // A repeated request for the sentence already playing is dropped; this is why currentIndex
        // starts at -1.
        if(currentIndex==index)return;
        // Playback is blocked only when all four hold: the work type is not "free" (the default ""
        // counts as paid), the user lacks broadcast VIP, energy is 0 or less, and the always-allow
        // switch is off. A popup then replaces playback and this call returns without moving
        // currentIndex; only a successful payment plays the index, and cancelling closes
        // GalWorkActivity.
        LogUtil.i(TAG,"点选广播剧--playTT--非VIP用户: "+!VipHelper.INSTANCE.isBroadcastVIP());
        LogUtil.i(TAG,"点选广播剧--playTT--vip作品: "+!"free".equals(mWorkVipType));
        LogUtil.i(TAG,"点选广播剧--playTT--剩余时间: "+((EnergyHelper.INSTANCE.getCurrentEnergy() <= 0)));
        LogUtil.i(TAG,"点选广播剧--playTT--已开启限制: "+!EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch());
        LogUtil.i(TAG,"点选广播剧--playTT--剩余时间: "+EnergyHelper.INSTANCE.getCurrentEnergy());
        //实质就是否需要 播broadcast
        if (!"free".equals(mWorkVipType) && !VipHelper.INSTANCE.isBroadcastVIP()
                && EnergyHelper.INSTANCE.getCurrentEnergy() <= 0 && !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch()) {
            //播放给个提示充值界面
            new DefaultPopup(ActivityUtils.getTopActivity(), EnergyHelper.INSTANCE.getAmountText(), EnergyHelper.INSTANCE.getRuleText(), "取消", "成为会员", new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    // True means the user chose to become a member; false closes the gal work
                    // screen.
                    if (aBoolean) {
                        // On the phone build, a user who is not logged in must bind an account
                        // before paying.
                        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                            App.showToast("为了您的账号安全，请绑定后购买");
                            ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean) {
                                        ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    try {
                                                        // Same steps as the unblocked path: record the
                                                        // index, persist it, then dispatch the sentence.
                                                        currentIndex = index;
                                                        mRadioRecode.savePlayIndex(index);
                                                        SceneDataBean.Sentence playData = mPlayData.get(index);
                                                        play(playData);
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean) {
                                        try {
                                            currentIndex = index;
                                            mRadioRecode.savePlayIndex(index);
                                            SceneDataBean.Sentence playData = mPlayData.get(index);
                                            play(playData);
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        ActivityUtils.finishActivity(GalWorkActivity.class);
                    }
                }
            });

            return;
        }

        // currentIndex and the saved index change before the lookup; any exception thrown here,
        // such as from get on an index below zero, is printed and swallowed.
        try {
            currentIndex = index;
            mRadioRecode.savePlayIndex(index);
            SceneDataBean.Sentence playData = mPlayData.get(index);
            play(playData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing asset list, an empty name or no name match all give a fresh
     * empty Asset. The loop walks a copy of the list, and the first asset whose name matches wins.
     */
    public SceneDataBean.Asset getPlayAssets(String sentenceAsset) {
        if(mAssetsList==null)return new SceneDataBean.Asset();
        if(TextUtils.isEmpty(sentenceAsset))return new SceneDataBean.Asset();
        for (SceneDataBean.Asset assets : new CopyOnWriteArrayList<>(mAssetsList)) {
            if (sentenceAsset.equals(assets.getName())) {
                return assets;
            }
        }
        return new SceneDataBean.Asset();
    }

    /**
     * Duplicate registrations are ignored, so each listener appears at most once.
     */
    public void addOnPlayDataChangeListener(OnPlayDataChangeListener listener) {
        if (!mOnPlayDataChangeListeners.contains(listener)) {
            mOnPlayDataChangeListeners.add(listener);
        }
    }

    public void removeOnPlayDataChangeListener(OnPlayDataChangeListener listener) {
        mOnPlayDataChangeListeners.remove(listener);
    }

    /**
     * Advances by one; bounds handling and the paywall gate live in play(int).
     */
    public void nextSentence() {
        LogUtil.i(TAG,"nextSentence："+currentIndex);
        play(currentIndex + 1);
    }

    /**
     * Shared by every caller of isFastDoubleClick, not only jumps.
     */
    private static long lastClickTime;
    /**
     *
     * @param mills 毫秒
     */
    public static boolean isFastDoubleClick(int mills, String toast) {
        // Returns true when fewer than mills ms have passed since the last call that returned
        // false. A true result leaves lastClickTime alone, so the window is measured from that
        // accepted call, and a gap of 0 or less counts as not fast. Example with mills 100: calls
        // at 1000, 1050 and 1120 ms give false, true, false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0<timeD && timeD < mills) {
            if(!TextUtils.isEmpty(toast)){
                App.showToast(toast);
            }
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public synchronized void jumpLabelDown(String label) {
        jumpLabelDown(  label,false);

    }

    public synchronized void jumpLabelDown(String label, boolean isIgnoreType) {
        // Loop guard: each jump within 100 ms of the last accepted one bumps count, and the 101st
        // ends the scene with isIgnoreType true, so no ending is reported; a slower jump resets
        // count.
        if(isFastDoubleClick(100,"")){//防止jump连续死循环
            count++;
            if(count>100){
                setEnd("",true);
                return;
            }
        }else {
            count=0;
        }
        // The reserved label "exit" ends the scene without searching; label must be non-null.
        if(label.equals("exit")){
            setEnd("");
            return;
        }
        // When the last dispatched sentence was a choice, the chosen label is reported with that
        // choice's content; resumes from startRadio skip this.
        if(!isIgnoreType){
            //上报选项
            if(sentence != null
                    && (sentence.getCommand() == SceneDataBean.CommandType.chooseFrontendLogic
                    || sentence.getCommand() == SceneDataBean.CommandType.choose)){
                RadioDataUpdateManger.reportSelection(mWebGalWorkType,seriesId, seriesType,id,sentence.getContent(),label);
            }

        }
        LogUtil.i(TAG,"jumpLabelDown:"+label );
        // Searches forward from the sentence after the current one, then wraps from the start up
        // to just before it, so the current index itself never matches. A match is any sentence
        // whose content equals the label, whatever its command. Example: 10 sentences,
        // currentIndex 7, label at 3: indexes 8 and 9 miss, and the wrap finds 3 and plays it.
        for (int i = currentIndex + 1 ; i < mPlayData.size(); i++) {
            if (label.equals(mPlayData.get(i).getContent())) {
                play(i);
                return;
            }
        }

        LogUtil.i(TAG,"重头寻找标签" );

        for (int i = 0 ; i < currentIndex; i++) {
            if (label.equals(mPlayData.get(i).getContent())) {
                play(i);
                return;
            }
        }
        // With no match, only a log is written; playback does not move and no end is signalled.
        LogUtil.i(TAG,"未找到对应标签label:"+label );

    }


    /**
     * Empty text too reaches the base player, which reports it COMPLETE at once.
     */
    @Override
    public void play(String text) {
        super.play(text);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void stop() {
        super.stop();
    }
    /**
     * Returns to DataType.none so no control receives dispatches until init runs again, stops
     * background music and releases every registered control; loaded sentences and currentIndex
     * are kept.
     */
    public void release() {
        currentDatatype=DataType.none;
        BGMPlayerManager.getInstance().stop();
        for (Map.Entry<DataType, IRadioControl> entry : mRadioControlMap.entrySet()) {
            IRadioControl value = entry.getValue();
            if(value!=null){
                value.release();
            }
        }
    }
    @Override
    protected void onPlayComplete() {
        // Only say and intro advance on completion; other commands either advance inside
        // play(Sentence) or wait for nextSentence or jumpLabelDown from outside.
        LogUtil.i(TAG,"onPlayComplete："+currentPlayScene);
        if(currentPlayScene == SceneDataBean.CommandType.say
                ||currentPlayScene == SceneDataBean.CommandType.intro){
            nextSentence();
        }
    }

    /**
     * Last dispatched sentence; jumpLabelDown and setEnd read it for reporting, while
     * onPlayComplete reads currentPlayScene.
     */
    private SceneDataBean.Sentence sentence;
    private SceneDataBean.CommandType currentPlayScene =SceneDataBean.CommandType.none;

    private void play(SceneDataBean.Sentence sentence) {
        // Runs on mPlayHandler, so sentences are handled one message at a time. A nextSentence
        // call here posts a new message rather than recursing, so a run of setVar or changeBg
        // lines is walked message by message. setVar, changeBg, bgm, playEffect and any other
        // unlisted command advance at once; the rest wait.
        mPlayHandler.post(()->{
            SceneDataBean.CommandType sentenceType = sentence.getCommand();
            // Stored before dispatch so reporting and onPlayComplete see this sentence.
            this.sentence=sentence;
            currentPlayScene = sentenceType;
            LogUtil.i(TAG,"play:"+sentenceType );
            if (sentenceType == SceneDataBean.CommandType.setVar) {
                setVar(sentence.getContent() );
                nextSentence();
            } else if (sentenceType == SceneDataBean.CommandType.label) {
                setCurrentLabel(sentence.getContent(), sentence.getArgs());
            } else if (sentenceType == SceneDataBean.CommandType.say) {
                setSay(sentence.getContent(), sentence.getArgs());
            } else if (sentenceType == SceneDataBean.CommandType.changeBg) {
                setChangeBg(sentence.getContent(), sentence.getSentenceAssets());
                nextSentence();
            } else if (sentenceType == SceneDataBean.CommandType.choose) {
                setChoose(sentence.getContent(), sentence.getArgs());
            } else if (sentenceType == SceneDataBean.CommandType.bgm) {
                setBgm(sentence.getContent(), sentence.getSentenceAssets());
                nextSentence();
            } else if (sentenceType == SceneDataBean.CommandType.playEffect) {
                setPlayEffect(sentence.getContent(), sentence.getSentenceAssets());
                nextSentence();
            } else if (sentenceType == SceneDataBean.CommandType.jumpLabel) {
                setJump(sentence.getContent(), sentence.getArgs());
            } else if (sentenceType == SceneDataBean.CommandType.end) {
                setEnd(sentence.getContent());
            } else if (sentenceType == SceneDataBean.CommandType.chooseFrontendLogic) {
                setChooseFrontendLogic(sentence.getContent(), sentence.getArgs(), sentence.getSentenceAssets());
            } else if (sentenceType == SceneDataBean.CommandType.callBackend) {
                setCallBackend(sentence.getArgs());
            } else if (sentenceType == SceneDataBean.CommandType.intro) {
                setIntro(sentence.getContent(), sentence.getArgs());
            }else{
                nextSentence();
            }

        });
    }

    /**
     * Per-scene state objects, reloaded by initRadioData whenever setRadioData loads a work.
     */
    final Var mVar = new Var();
    final Label mLabel=new Label();
    public final RadioRecode mRadioRecode =new RadioRecode();

    private void setVar(String content) {
        LogUtil.i(TAG,"setVar："+content );
        mVar.setVar(content);
    }
    private void setCurrentLabel(String content, List<SceneDataBean.Arg> args) {
        LogUtil.i(TAG,"setCurrentLabel："+content );
        mLabel.setCurrentLabel(content);

        // mLabel gets the label first, since it is the object startRadio asks for a resume label;
        // then the active control is told.
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null) {
            iRadioControl.setCurrentLabel(content,args);
        }
    }
    private void setSay(String content, List<SceneDataBean.Arg> args) {
        LogUtil.i(TAG,"setSay："+content );
        // Each dispatch helper looks up the control for currentDatatype and does nothing when none
        // is registered, as under DataType.none.
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        LogUtil.i(TAG,"iRadioControl:"+iRadioControl );
        if(iRadioControl!=null) {
            iRadioControl.setSay(content,args);
        }
    }
    private void setIntro(String content, List<SceneDataBean.Arg> args) {
        LogUtil.i(TAG,"setIntro："+content +"args:"+args);
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null) {
            iRadioControl.setIntro(content,args);
        }
    }

    private void setChangeBg(String content, List<SceneDataBean.Asset> assets) {
        LogUtil.i(TAG,"setChangeBg："+content );

        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null)
            iRadioControl.setChangeBg(content,assets);
    }
    private void setChoose(String content, List<SceneDataBean.Arg> args) {
        LogUtil.i(TAG,"setChoose："+content );

        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null)
            iRadioControl.setChoose(content,args);
   }
    private void setBgm(String content, List<SceneDataBean.Asset> assets) {
        LogUtil.i(TAG,"setBgm："+content );
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null)
            iRadioControl.setBgm(content,assets);
    }
    private void setPlayEffect(String content, List<SceneDataBean.Asset> assets) {
        LogUtil.i(TAG,"setPlayEffect："+content );

        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null)
            iRadioControl.setPlayEffect(content,assets);
   }
    private void setJump(String content, List<SceneDataBean.Arg> args) {
        LogUtil.i(TAG,"setJump："+content );
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null)
            iRadioControl.setJump(content,args);
   }
    private void setChooseFrontendLogic(String content, List<SceneDataBean.Arg> args, List<SceneDataBean.Asset> assets) {
        LogUtil.i(TAG,"setChooseFrontendLogic："+content );
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        // Only the role-play control handles this command; under any other data type it is ignored
        // and playback waits.
        if(iRadioControl instanceof InteractionControl) {
            ((InteractionControl)iRadioControl).setChooseFrontendLogic(content,args,assets);
        }
    }
    private void setCallBackend(List<SceneDataBean.Arg> args) {
        LogUtil.i(TAG,"setCallBackend："+args );
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(iRadioControl!=null){
            iRadioControl.setCallBackend(args);
        }

    }

    private void setEnd(String content) {
        setEnd(content,false);
    }
    /**
     * Ends in three steps. mLabel is told the scene ended, then the ending is reported with the
     * last sentence's source text id unless isIgnoreType is set or nothing was dispatched yet, and
     * finally the active control is told. jumpLabelDown's loop guard passes true to skip the
     * report.
     */
    protected void setEnd(String content,boolean isIgnoreType) {
        LogUtil.i(TAG,"setEnd："+content );
        mLabel.setEnd();

        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        if(!isIgnoreType) {
            if(sentence!=null){
                RadioDataUpdateManger.reportEnding(mWebGalWorkType,seriesId, seriesType, id,content, sentence.getSourceCodeTextId());
            }
        }
        if(iRadioControl!=null)
            iRadioControl.setEnd(content);
    }

    //恢复一些数据
    private void recoverRadioRecodePlay() {
        IRadioControl iRadioControl = mRadioControlMap.get(currentDatatype);
        // Saved background music restarts before the control restores its own state from the
        // record.
        BGMPlayerManager.getInstance().play(mRadioRecode.getWorkBgm());
        if(iRadioControl!=null)
            iRadioControl.recover(mRadioRecode);
    }

    //付费解锁，暂未实现
    public void unlockPayNode() {

    }

    public RadioRecode getRadioRecode() {
        return mRadioRecode;
    }

    /**
     * Fraction of the list reached, currentIndex over size. Index 4 of 10 gives 0.4, and before
     * any play -1 over 10 gives -0.1; an empty list gives 0.
     */
    public float getProgress() {
        if(mPlayData.size()==0) return 0;
        return currentIndex*1f/mPlayData.size();
    }
}
