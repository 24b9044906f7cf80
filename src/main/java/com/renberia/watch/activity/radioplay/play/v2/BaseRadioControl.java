/*
 * Turns scene script actions into playback steps and UI callbacks for a radio play. Each set*
 * method reads the action's value and its key/value args or assets. It then advances the
 * RadioPlayMangerV2 with nextSentence, jumps to a label, plays audio, or hands data to the single
 * OnChooseDataChangeListener, most often from a task posted to the manager's main handler.
 * Background image and BGM URLs are saved into the manager's mRadioRecode so that recover can
 * restore them later. Choices and jump conditions read integer variables from the manager's mVar
 * by name.
 */
package com.renberia.watch.activity.radioplay.play.v2;

import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;
import com.renberia.watch.activity.radioplay.play.BGMPlayerManager;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.bean.radio.newradio.SceneDataBean;
import com.renberia.watch.helper.VipHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseRadioControl implements IRadioControl {

    private static final String TAG = "ChooseControl";

    RadioPlayMangerV2 radioPlayMangerV2;
    /**
     * Only one listener is kept, and posted tasks check it for null again because it may be
     * removed before they run.
     */
    protected OnChooseDataChangeListener mOnChooseDataChangeListener;

    public BaseRadioControl(RadioPlayMangerV2 radioPlayMangerV2) {
        this.radioPlayMangerV2 = radioPlayMangerV2;
    }


    public void setDataChangeListener(OnChooseDataChangeListener onChooseDataChangeListener) {
        mOnChooseDataChangeListener = onChooseDataChangeListener;
    }

    public void removeDataChangeListener(OnChooseDataChangeListener onChooseDataChangeListener){
        // Clears the listener whatever instance is passed in.
        mOnChooseDataChangeListener = null;
    };


    @Override
    public void setSay(String content, List<SceneDataBean.Arg> args) {
        // The whole action runs on the main handler, so the listener is called there and any
        // exception is only printed.
        radioPlayMangerV2.getMainHandler().post(() -> {
            try {
                if (args != null && args.size() > 0) {
                    for (int i = 0; i < args.size(); i++) {
                        SceneDataBean.Arg arg = args.get(i);
                        // The first "vocal" arg wins: its value goes to onPrologue and playback is
                        // not advanced here, even when no listener is set. With no vocal arg, the
                        // script moves on.
                        if ("vocal".equals(arg.getKey())) {
                            if (mOnChooseDataChangeListener != null) {
                                mOnChooseDataChangeListener.onPrologue(content,arg.getValue().toString());
                            }
                            return;
                        }
                    }
                    radioPlayMangerV2.nextSentence();
                } else {
                    radioPlayMangerV2.nextSentence();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setChangeBg(String value, List<SceneDataBean.Asset> assets) {
        radioPlayMangerV2.getMainHandler().post(() -> {
            try {
                SceneDataBean.Asset asset = radioPlayMangerV2.getPlayAssets(value);
                // The URL is saved before the listener is notified so that recover can restore the
                // background later. An empty URL changes nothing.
                if (!TextUtils.isEmpty(asset.getUrl())) {
                    radioPlayMangerV2.mRadioRecode.saveBackgroundImage(asset.getUrl());
                    if (mOnChooseDataChangeListener != null) {
                        mOnChooseDataChangeListener.onChangeBgUrl(asset.getUrl());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * uiType 1: text options, 2: balance, 3: exam assessment; paymentRule: payment.
     */
    @Override
    public void setChoose(String value, List<SceneDataBean.Arg> args) {
        radioPlayMangerV2.getMainHandler().post(() -> {
            try {
                if (args != null && args.size() > 0) {
                    // Only the first arg is examined. Its key selects the kind of choice, and any
                    // other key does nothing, leaving playback where it is.
                    SceneDataBean.Arg arg = args.get(0);
														if (arg.getKey().equals("uiType")) {
															if (Integer.parseInt(arg.getValue().toString()) == 1) {
																chooseForText(value, args);
															} else if (Integer.parseInt(arg.getValue().toString()) == 2||Integer.parseInt(arg.getValue().toString()) == 3) {
																// Balance and exam use the same layout as
																// chooseForText. For example, value "Coins
																// {gold}:a|Up:b" with gold at 30 gives current
																// ("Coins 30","a") and options [("Up","b")].
																String[] datas = value.split("\\|");
																LogUtil.i(TAG,"choose:"+Arrays.toString(datas));
																int currentScore  = radioPlayMangerV2.mVar.getVar(getName(value));
																List<ChooseBean> chooseBeanList = new ArrayList<>();
																ChooseBean currentChooseBean = null;
																for (int i = 0;i < datas.length ;i++){
																	String [] values = datas[i].split(":");
																	if (i==0){
																		String content = values[0].replace("{"+getName(value)+"}",currentScore+"");
																		ChooseBean chooseBean = new ChooseBean(content,values[1]);
																		currentChooseBean =chooseBean;
																	}else {
																		ChooseBean chooseBean = new ChooseBean(values[0],values[1]);
																		chooseBeanList.add(chooseBean);
																	}

																}
																if (Integer.parseInt(arg.getValue().toString())==2){
																	if (mOnChooseDataChangeListener != null) {
																		mOnChooseDataChangeListener.onBalance(currentChooseBean, chooseBeanList);
																	}
																}else if (Integer.parseInt(arg.getValue().toString())==3){
																	if (mOnChooseDataChangeListener != null) {
																		mOnChooseDataChangeListener.onExamAssess(currentChooseBean, chooseBeanList);
																	}
																}

															} else {
																// Any uiType other than 1, 2 or 3 skips the choice
																// and moves to the next sentence.
																radioPlayMangerV2.nextSentence();
															}
														}
														else if (arg.getKey().equals("paymentRule")) {
              // A payment rule only notifies the listener and does not advance playback here.
              if (mOnChooseDataChangeListener != null) {
                  mOnChooseDataChangeListener.onPay();
              }
          }
                } else {
                    radioPlayMangerV2.nextSentence();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    @Override
    public void recover(RadioRecode radioRecode) {
        try {
            // Only the background update is posted; the BGM restarts at once on the calling thread
            // from the saved URL.
            if (mOnChooseDataChangeListener != null) {
                radioPlayMangerV2.getMainHandler().post(() -> {
                    if (mOnChooseDataChangeListener != null) {
                        mOnChooseDataChangeListener.onChangeBgUrl(radioRecode.getBackgroundImage());
                    }
                });
            }
            LogUtil.i(TAG, " radioRecode.getWorkBgm():" + radioRecode.getWorkBgm());


            BGMPlayerManager.getInstance().play(radioRecode.getWorkBgm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects callBackendApiType, callBackendPayload and callBackendExtraPayload from the args
     * and hands them to the listener.
     */
    @Override
    public void setCallBackend(List<SceneDataBean.Arg> args) {
        String callBackendApiType = "";
        String callBackendPayload = "";
        String callBackendExtraPayload = "";
        try {
            // All args are scanned, so a later duplicate key overwrites an earlier one. Missing
            // keys stay empty strings, and a null list throws and is caught, so nothing is sent.
            for (int i = 0; i < args.size(); i++) {
                SceneDataBean.Arg arg = args.get(i);
                if (arg.getKey().equals("callBackendApiType")) {
                    callBackendApiType = arg.getValue().toString();
                } else if (arg.getKey().equals("callBackendPayload")) {
                    callBackendPayload = arg.getValue().toString();
                } else if (arg.getKey().equals("callBackendExtraPayload")) {
                    callBackendExtraPayload = arg.getValue().toString();
                }
            }
            if (mOnChooseDataChangeListener != null) {
                // The values are copied into final locals so the posted lambda can capture them.
                final String finalCallBackendApiType = callBackendApiType;
                final String finalCallBackendPayload = callBackendPayload;
                final String finalCallBackendExtraPayload = callBackendExtraPayload;
                radioPlayMangerV2.getMainHandler().post(() -> {
                    if (mOnChooseDataChangeListener != null) {
                        mOnChooseDataChangeListener.onClaim(finalCallBackendApiType, finalCallBackendPayload, finalCallBackendExtraPayload);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentLabel(String label, List<SceneDataBean.Arg> args) {
        if (args != null && args.size() > 0) {
            // Only the last paymentType arg counts, and this check runs on the calling thread.
            String paymentType = "";
            for (int i = 0;i<args.size() ;i++){
                SceneDataBean.Arg arg = args.get(i);
                if (arg.getKey().equals("paymentType")){
                    paymentType = arg.getValue().toString();
                }
            }
            // A "vip" label waits on onNeedVip when the user lacks broadcast VIP and advances
            // otherwise. Any other payment type, or none, leaves playback where it is.
            if (paymentType.equals("vip")){
                if (!VipHelper.INSTANCE.isBroadcastVIP()){
                    if (mOnChooseDataChangeListener != null) {
                        radioPlayMangerV2.getMainHandler().post(() -> {
                            if (mOnChooseDataChangeListener != null) {
                                mOnChooseDataChangeListener.onNeedVip();
                            }
                        });
                    }
                }else {
                    radioPlayMangerV2.nextSentence();
                }
            }

        } else {
            radioPlayMangerV2.nextSentence();
        }
    }

    @Override
    public void setIntro(String content, List<SceneDataBean.Arg> args) {
        try {
            // Same rule as setSay, but the check runs on the calling thread and only the listener
            // call is posted.
            if (args != null && args.size() > 0) {
                for (int i = 0; i < args.size(); i++) {
                    SceneDataBean.Arg arg = args.get(i);
                    if ("vocal".equals(arg.getKey())) {
                        if (mOnChooseDataChangeListener != null) {
                            radioPlayMangerV2.getMainHandler().post(() -> {
                                if (mOnChooseDataChangeListener != null) {
                                    mOnChooseDataChangeListener.onPrologue(content,arg.getValue().toString());
                                }
                            });
                        }
                        return;
                    }
                }
                radioPlayMangerV2.nextSentence();
            } else {
                radioPlayMangerV2.nextSentence();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from setChoose inside its main-handler task, so onContent runs on the main thread.
     * getName finds the first {name} anywhere in value, and that variable's score replaces it in
     * the first entry only. Each entry needs a colon or values[1] throws; the exception reaches
     * setChoose's catch before any vocal plays.
     */
    protected void chooseForText(String value, List<SceneDataBean.Arg> args) {
        // value is "text:x|option:y|..."; the first entry is the current content, the rest are options
        String[] datas = value.split("\\|");
        LogUtil.i(TAG,"choose:"+ Arrays.toString(datas));
        List<ChooseBean> chooseBeanList = new ArrayList<>();
        int currentScore  = radioPlayMangerV2.mVar.getVar(getName(value));
        LogUtil.i(TAG,"currentScore:"+ currentScore);
        ChooseBean currentChooseBean = null;
        for (int i = 0;i < datas.length ;i++){
            String [] values = datas[i].split(":");
            if (i==0){

                String contentBuy = values[0].replace("{"+getName(value)+"}",currentScore+"");
                ChooseBean chooseBean = new ChooseBean(contentBuy,values[1]);
                currentChooseBean =chooseBean;
            }else {
                ChooseBean chooseBean = new ChooseBean(values[0],values[1]);
                chooseBeanList.add(chooseBean);
            }
        }

        if (mOnChooseDataChangeListener != null) {
            mOnChooseDataChangeListener.onContent(currentChooseBean,chooseBeanList);
        }
        // Every "vocal" arg is played, in order, after the listener has the options.
        try {
            if (args != null && args.size() > 0) {
                for (int i = 0; i < args.size(); i++) {
                    SceneDataBean.Arg arg = args.get(i);
                    if (arg.getKey().equals("vocal")) {
                        radioPlayMangerV2.play(arg.getValue().toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the first variable name written as {name}, or "" if there is none
    private String getName(String str) {
        // The match is non-greedy, so for "{a}x{b}" it returns "a".
        Matcher matcher = Pattern.compile("\\{(.*?)\\}").matcher(str);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }


    @Override
    public void setBgm(String value, List<SceneDataBean.Asset> assets) {
        LogUtil.i(TAG, "设置bgm:" + value);
        try {
            SceneDataBean.Asset asset = radioPlayMangerV2.getPlayAssets(value);
            LogUtil.i(TAG, "设置bgm地址:" + asset.getUrl());
            // The URL is played first and then saved into the record that recover reads.
            BGMPlayerManager.getInstance().play(asset.getUrl());
            radioPlayMangerV2.mRadioRecode.saveWorkBgm(asset.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setPlayEffect(String value, List<SceneDataBean.Asset> assets) {
        try {
            // A supplied asset takes priority over a lookup by value, and only the first asset is
            // played.
            if (assets != null && assets.size() > 0) {
                SceneDataBean.Asset asset = assets.get(0);
                PlayManger.getInstance().play(asset.getUrl());

            } else {
                SceneDataBean.Asset asset = radioPlayMangerV2.getPlayAssets(value);
                if (!TextUtils.isEmpty(asset.getUrl())) {
                    PlayManger.getInstance().play(asset.getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setJump(String value, List<SceneDataBean.Arg> args) {
        try {
            if (args != null && args.size() > 0) {
                // Only the first arg matters, and its value must be a String or the cast throws. A
                // key other than "when" neither jumps nor advances.
                SceneDataBean.Arg arg = args.get(0);
                String key = arg.getKey();
                String nextValue = (String) arg.getValue();
                if ("when".equals(key)) {
                    if (whenJump(nextValue)){
                        radioPlayMangerV2.jumpLabelDown(value);
                    }else {
                        radioPlayMangerV2.nextSentence();
                    }
                }
            } else {
                // With no args, the action jumps to the label named by value without any
                // condition.
                radioPlayMangerV2.jumpLabelDown(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Conditions joined by "&amp;&amp;" must all hold, e.g. "a&lt;50&amp;&amp;b&gt;50".
     * @param content
     * @return
     */
    private boolean whenJump(String content) throws Exception{
        LogUtil.i(TAG,"whenJump content:"+content);

        // For example, "a<50&&b>50" with a=40 and b=60 checks both parts and returns true. The
        // first part that is false returns false at once.
        if (!content.contains("&&")){

            return whenJumpNext(content);

        }else {
            String[] datas = content.split("&&");

            for (String str : datas){

                if (!whenJumpNext(str)){
                    return false;
                }
            }
            return true;
        }

    }

    // Evaluates a single "name<op>number" condition against the stored variable
    private boolean whenJumpNext(String content) throws Exception{

        LogUtil.i(TAG,"whenJumpNext content:"+content);

        String name = "";
        String state = null;
        String score = "";

        // Two-character operators are tested first, since contains(">") also matches ">=". For
        // "score>=10", state is ">=" and the split gives name "score" and number 10.
        if (content.contains(">=")) {
            state = ">=";
        }else if (content.contains("<=")) {
            state = "<=";
        }else if (content.contains("<")) {
            state = "<";
        } else if (content.contains(">")) {
            state = ">";
        }

        if (state==null){
            throw new RuntimeException("条件不足,无法跳转");
        }

        // split treats the operator as a regex, and none of the four is special there. Spaces
        // around the number make parseInt throw. That exception, like the one for a missing
        // operator, ends in setJump's catch without jumping or advancing.
        String[] datas = content.split(state);

        name = datas[0];
        score = datas[1];

        int tag = Integer.parseInt(score);
        int var = radioPlayMangerV2.mVar.getVar(name);
        if (state.equals(">")) {
            return var > tag;
        } else if (state.equals(">=")) {
            return var >= tag;
        } else if (state.equals("<")) {
            return var < tag;
        } else if (state.equals("<=")) {
            return var <= tag;
        } else {
            throw new RuntimeException("条件不足,无法跳转");

        }

    }

    @Override
    public void setEnd(String content) {
        // Unlike most actions, onClose is called directly on the calling thread and is not posted.
        if (mOnChooseDataChangeListener != null) {
            mOnChooseDataChangeListener.onClose();
        }
    }

    /**
     * This control holds nothing to free.
     */
    @Override
    public void release() {
    }

    /**
     * Carries the UI side of each action. BaseRadioControl calls every method here from a task
     * posted to the manager's main handler, except onClose.
     */
    public interface OnChooseDataChangeListener {

        /**
         * @param content
         * @param text
         */
        void onPrologue(String content,String text);

        void onContent(ChooseBean currentChooseBean,List<ChooseBean> chooseBeanList);
        void onBalance(ChooseBean currentChooseBean,List<ChooseBean> chooseBeanList);

        void onExamAssess(ChooseBean currentChooseBean,List<ChooseBean> chooseBeanList);

        void onNeedVip();


        void onPay();


        void onClose();

        /**
         * 背景设置
         *
         * @param url
         */
        void onChangeBgUrl(String url);


        void onClaim(String type, String payload, String extraPayload);
    }

}
