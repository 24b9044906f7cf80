/*
 * Turns role-play script commands (say, intro, choose and front-end choose) into SpeakBean or
 * ChooseBean objects for an OnChooseDataChangeListener. It also decides whether to play a vocal
 * clip or advance with nextSentence. The player's per-scene roles (name, nickname and image) are
 * loaded from SPUtils under "RoleList_" plus the scene id in init, and updateRoteInfo merges into
 * and saves them. Their nicknames replace speaker names in say and intro. setRoleResource builds
 * name-keyed maps of role info and assets, which attach role images and gifs to speech and pay
 * choices. Most listener calls are posted to the manager's main handler.
 */
package com.renberia.watch.activity.radioplay.galwork.interaction;

import android.text.TextUtils;

import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.renberia.watch.activity.radioplay.play.v2.BaseRadioControl;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.activity.radioplay.play.v2.RadioRecode;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.bean.radio.newradio.SceneDataBean;
import com.renberia.watch.bean.radio.newradio.SpeakBean;
import com.renberia.watch.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 角色扮演
 * 这个类主要处理角色扮演的逻辑
 */
public class InteractionControl extends BaseRadioControl {

    private static final String TAG = "RolePlayControl";

    /**
     * Suffix of the preferences key that init reads and saveRoleInfo writes.
     */
    private String sceneId;

    /**
     * The player's saved roles. init fills it, updateRoteInfo changes it, and getRote and
     * replaceRoleNickName search it.
     */
    private List<Role> mRoleList = new ArrayList<>();

    private List<SceneDataBean.RoleInfo> roleResourceInfos; //角色资源信息
    /**
     * Both maps are rebuilt by setRoleResource. The first is keyed by role name and the second by
     * asset name; a duplicate name keeps the last entry.
     */
    private final Map<String, SceneDataBean.RoleInfo> mRoleMap = new HashMap<>();
    private final Map<String, SceneDataBean.Asset> mAssetsMap = new HashMap<>();


    /**
     * Posted callbacks check this again before use, because removeDataChangeListener may clear it
     * before the post runs.
     */
    protected OnChooseDataChangeListener mOnChooseDataChangeListener;
    protected RadioPlayMangerV2 radioPlayMangerV2;


    public InteractionControl(RadioPlayMangerV2 radioPlayMangerV2) {
        super(radioPlayMangerV2);
        this.radioPlayMangerV2 = radioPlayMangerV2;
    }

    // 这里会把玩家已经保存的角色信息给取出来使用
    public void init(String sceneId ) {
        // init clears the list only after parsing succeeds. If fromJson throws, the previous roles
        // stay; if it returns null, the list ends up empty.
        this.sceneId = sceneId;

        String roleJson = SPUtils.getInstance().getString("RoleList_" + sceneId);
        try {
            List<Role> roles = JsonConverter.fromJson(roleJson, new TypeToken<List<Role>>() {
            }.getType());
            mRoleList.clear();
            if (roles != null) {
                mRoleList.addAll(roles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataChangeListener(OnChooseDataChangeListener listener) {
        LogUtil.i(TAG, "setDataChangeListener");
        // The listener is also kept here as the subclass type so that role-play callbacks such as
        // onSpeak and onChoosePay can be called.
        super.setDataChangeListener(listener);
        mOnChooseDataChangeListener = listener;
    }

    public void removeDataChangeListener(OnChooseDataChangeListener listener) {
        super.removeDataChangeListener(listener);
        // Clears the field no matter which listener is passed in.
        mOnChooseDataChangeListener = null;
    }

    @Override
    public void setSay(String text, List<SceneDataBean.Arg> arg) {
        // 说命令
        if (arg != null && arg.size() > 0) {
            radioPlayMangerV2.getMainHandler().post(() -> {
                // 获取所有的参数信息
                boolean isSpeak = false;
                boolean isVocal = false;
                SpeakBean speakBean = new SpeakBean();
                String roleName = "";
                speakBean.setContent(text);
                for (int i = 0; i < arg.size(); i++) {
                    SceneDataBean.Arg argBean = arg.get(i);
                    if (TextUtils.isEmpty(argBean.getKey()) || TextUtils.isEmpty(argBean.getValue().toString())) {
                        continue;
                    }
                    switch (argBean.getKey()) {
                        case "vocal": // 有vocal说明play进行了拦截，不向下执行
                            speakBean.setVocal(argBean.getValue().toString());
                            break;
                        case "speaker":
                            // 把名字转换为昵称
                            roleName = argBean.getValue().toString();
                            speakBean.setSpeaker(replaceRoleNickName(argBean.getValue().toString()));
                            break;
                        case "uiType":
                            speakBean.setUiType(argBean.getValue().toString());
                            break;
                    }
                }

                // Speech is delivered only with a speaker and a listener. The role lookup uses the
                // speaker's role name before nickname replacement.
                if (!TextUtils.isEmpty(speakBean.getSpeaker()) && mOnChooseDataChangeListener != null) {
                    if (mRoleMap.get(roleName) != null) {
                        SceneDataBean.RoleInfo roleInfo = mRoleMap.get(roleName);
                        if (roleInfo != null && mAssetsMap.get(roleInfo.getRole_picture()) != null) {
                            speakBean.setRoleImg(mAssetsMap.get(roleInfo.getRole_picture()).getUrl());
                        }
                        if (roleInfo != null && mAssetsMap.get(roleInfo.getRole_gif()) != null) {
                            speakBean.setRoleGif(mAssetsMap.get(roleInfo.getRole_gif()).getUrl());
                        }
                    }
                    //保存NPC说的话
                    radioPlayMangerV2.mRadioRecode.saveNpcName(speakBean.getSpeaker());
                    radioPlayMangerV2.mRadioRecode.saveNpcSpeak(text);
                    mOnChooseDataChangeListener.onSpeak(speakBean);
                    isSpeak = true;
                }

                // A vocal clip is played instead of advancing. For example, args speaker=A and
                // vocal=v: onSpeak is called, v is played and nextSentence is not called. Args
                // with only uiType call nextSentence and the parent setSay.
                if (!TextUtils.isEmpty(speakBean.getVocal())) {
                    // 出现vocal说明play进行了拦截
                    radioPlayMangerV2.play(speakBean.getVocal());
                    isVocal = true;
                }

                if (!isVocal) {
                    radioPlayMangerV2.nextSentence();
                }

                // The parent handles the text when no speaker was given or no listener was set.
                if (!isSpeak) {
                    super.setSay(text, arg);
                }
            });

        } else {
            // Without args the parent handles the command directly, not on the main handler.
            super.setSay(text, arg);
        }
    }

    @Override
    public void setChangeBg(String bgUrl, List<SceneDataBean.Asset> resource) {
        super.setChangeBg(bgUrl, resource);
    }

    @Override
    public void setJump(String jump, List<SceneDataBean.Arg> arg) {
        super.setJump(jump, arg);
    }

    @Override
    public void setEnd(String id) {
        super.setEnd(id);
    }

    @Override
    public void setChoose(String text, List<SceneDataBean.Arg> arg) {
        LogUtil.i(TAG, "setChoose:" + text + " arg:" + arg);
        // Without args this is an ordinary choice and goes to the parent.
        if (arg == null || arg.size() == 0) {
            super.setChoose(text, arg);
            return;
        }
        String vocal = "";
        String speaker = "";
        boolean isChoose = false;
        boolean isShowTitle = false;
        String paymentType = "";
        String paymentAmount = "";
        String UIType="";
        try {
            for (int i = 0; i < arg.size(); i++) {
                String key = arg.get(i).getKey();
                String value = arg.get(i).getValue().toString();
                // A paymentType arg turns this choose into a pay choice. The later keys only add
                // data to it.
                if (key.equals("paymentType")) {
                    paymentType = arg.get(i).getValue().toString();
                    isChoose = true;
                }

                if (key.equals("paymentAmount")) {
                    paymentAmount = arg.get(i).getValue().toString();
                }

                if (key.equals("vocal")) {
                    vocal = arg.get(i).getValue().toString();
                }

                if (key.equals("speaker")) {
                    speaker = arg.get(i).getValue().toString();
                }
                if (key.equals("uiType") && "3".equals(value))
                    isShowTitle = true;
                if (key.equals("uiType"))
                    UIType=arg.get(i).getValue().toString();
            }
            // uiType "3" takes precedence over payment. The parent shows the choice, then the
            // vocal is played, even if it is still an empty string.
            if (isShowTitle) {  // uiType为3时交给父类处理，并播放vocal
                super.setChoose(text, arg);
                RadioPlayMangerV2.getInstance().play(vocal);
                return;
            }

            if (isChoose) {
                // The first parsed entry is the prompt; it gets the speaker's image and gif, the
                // vocal, the speaker and the uiType. The rest are the buttons.
                List<ChooseBean> list = getChooseForTextList(text);
                ChooseBean chooseBean = list.get(0);
                if (mRoleMap.get(speaker) != null) {

                    SceneDataBean.RoleInfo roleInfo = mRoleMap.get(speaker);
                    if (roleInfo != null && mAssetsMap.get(roleInfo.getRole_picture()) != null) {
                        chooseBean.setRoleImg(mAssetsMap.get(roleInfo.getRole_picture()).getUrl());
                    }
                    if (roleInfo != null && mAssetsMap.get(roleInfo.getRole_gif()) != null) {
                        chooseBean.setRoleGif(mAssetsMap.get(roleInfo.getRole_gif()).getUrl());
                    }
                }
                chooseBean.setPlayUrl(vocal);
                chooseBean.setSpeaker(speaker);
                chooseBean.setUiType(UIType);
                List<ChooseBean> data = list.subList(1, list.size());
                // Payment fields line up with the buttons by position. For example, types
                // "coin|free" and amounts "10|" give the first button key coin and value 10. The
                // second gets key free and no value, because split drops the trailing empty part.
                String[] paymentTypes = paymentType.split("\\|");
                String[] paymentAmounts = paymentAmount.split("\\|");
                for (int i = 0; i < data.size(); i++) {
                    ChooseBean bean = data.get(i);
                    if (i < paymentTypes.length) {
                        bean.setKey(paymentTypes[i]);
                    }

                    if (i < paymentAmounts.length && !TextUtils.isEmpty(paymentAmounts[i])) {
                        // A non-numeric amount makes parseInt throw. The outer catch then prints
                        // it, and onChoosePay is not called.
                        bean.setValue(Integer.parseInt(paymentAmounts[i]));
                    }
                }
                if (mOnChooseDataChangeListener != null) {
                    radioPlayMangerV2.getMainHandler().post(() -> {
                        if (mOnChooseDataChangeListener != null) {
                            mOnChooseDataChangeListener.onChoosePay(chooseBean, data);
                        }
                    });
                }
            }else {
                super.setChoose(text, arg);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles choices that let the player pick an image (APPLY_ROLE) or a nickname (APPLY_NAME)
     * for the role named by applyObject. A vocal arg is played as soon as the scan reaches it.
     */
    public void setChooseFrontendLogic(String chooseText, List<SceneDataBean.Arg> arg, List<SceneDataBean.Asset> playAssets) {
        if (arg != null && arg.size() > 0) {
            String optionActionType = "";
            String applyObject = "";
            for (int i = 0; i < arg.size(); i++) {
                SceneDataBean.Arg argBean = arg.get(i);
                if (argBean.getKey().equals("optionActionType")) {
                    optionActionType = argBean.getValue().toString();
                } else if (argBean.getKey().equals("applyObject")) {
                    applyObject = argBean.getValue().toString();
                } else if (argBean.getKey().equals("vocal")) {
                    // 引导播放
                    radioPlayMangerV2.play(argBean.getValue().toString());
                }
            }
            // getRote returns the stored role, or a new one that has only the name set.
            Role rote = getRote(applyObject);
            LogUtil.i(TAG, "optionActionType:" + optionActionType + "rote:" + rote);

            // 依据applyObject查询是已经存在，如果存在就判断信息是否填写完整
            boolean isHave = false;
            // isHave becomes true when the field being chosen is already filled; the choice is
            // then skipped and play advances.
            if (optionActionType.equals("APPLY_ROLE")) {
                isHave = !TextUtils.isEmpty(rote.getImage());
            } else if (optionActionType.equals("APPLY_NAME")) {
                isHave = !TextUtils.isEmpty(rote.getNickName());
            }

            List<ChooseBean> realChoose = getChooseForTextList(chooseText);
            if (realChoose.size() == 0 || isHave) {
                radioPlayMangerV2.nextSentence();
                return;
            }

            try {
                // This copy of the entries after the first is what the listener receives as the
                // button list.
                List<ChooseBean> subList = realChoose.subList(1, realChoose.size());
                ArrayList<ChooseBean> choose = new ArrayList<>(subList);
                if (optionActionType.equals("APPLY_ROLE")) {
                    // The loop includes the prompt entry too. Each entry's text is mapped to a
                    // role picture name and then to an asset URL. An unknown text is used as the
                    // asset name unchanged.
                    for (int i = 0; i < realChoose.size(); i++) {
                        ChooseBean chooseBean = realChoose.get(i);
                        String valueStr = getRoleResource(chooseBean.getText());
                        LogUtil.i(TAG, "roleResource:" + valueStr);
                        SceneDataBean.Asset assets = radioPlayMangerV2.getPlayAssets(valueStr);
                        LogUtil.i(TAG, "playAssets:" + assets);
                        chooseBean.setImage(assets.getUrl());
                    }
                    if (mOnChooseDataChangeListener != null) {
                        mOnChooseDataChangeListener.onChooseFigure(applyObject, realChoose.get(0), choose);
                    }
                } else if (optionActionType.equals("APPLY_NAME")) {
                    if (mOnChooseDataChangeListener != null) {
                        mOnChooseDataChangeListener.onChooseName(applyObject, realChoose.get(0), choose);
                    }
                } else {
                    // Any other action type just advances.
                    radioPlayMangerV2.nextSentence();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without args nothing can be chosen, so play advances.
            radioPlayMangerV2.nextSentence();
        }
    }


    @Override
    public void setBgm(String filePath, List<SceneDataBean.Asset> resource) {
        super.setBgm(filePath, resource);
    }

    @Override
    public void setPlayEffect(String filePath, List<SceneDataBean.Asset> resource) {
        super.setPlayEffect(filePath, resource);
    }

    @Override
    public void recover(RadioRecode recode) {
        // After the parent restores state, the last recorded speaker and speech are shown again on
        // the main handler.
        super.recover(recode);
        if (mOnChooseDataChangeListener != null) {
            SpeakBean bean = new SpeakBean();
            bean.setSpeaker(recode.getNPCName());
            bean.setContent(recode.getNPCSpeak());
            radioPlayMangerV2.getMainHandler().post(() -> {
                if (mOnChooseDataChangeListener != null) {
                    mOnChooseDataChangeListener.onSpeak(bean);
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Splits on "|" and then each part on ":". For example, "Q:Pick|a:Red|b:Blue" gives (Q, Pick),
     * (a, Red) and (b, Blue). A part without a colon gets "" as its text, and only the first two
     * pieces are used, so "a:b:c" gives (a, b). The result always has at least one entry because
     * split never returns an empty array.
     */
    protected List<ChooseBean> getChooseForTextList(String text) {
        String[] chooseText = text.split("\\|");

        com.baidu.speech.utils.LogUtil.i(TAG, "choose:" + Arrays.toString(chooseText));
        List<ChooseBean> list = new ArrayList<>();
        for (int i = 0; i < chooseText.length; i++) {
            String[] split = chooseText[i].split(":");
            String realText = "";
            if (split.length > 1) {
                realText = split[1];
            }
            if (i == 0) {
                list.add(new ChooseBean(split[0], realText));
            } else {
                list.add(new ChooseBean(split[0], realText));
            }
        }
        return list;
    }

    /**
     * Each role whose name appears in the speaker and has a nickname replaces it, starting from
     * the original speaker each time. With Tom→Tim and Ann→Amy, "Tom&Ann" becomes "Tom&Amy", the
     * last match.
     */
    private String replaceRoleNickName(String speaker) {
        LogUtil.i(TAG, "replaceRoleNickName:" + speaker);
        if (mRoleList == null) {
            return speaker;
        }
        String result = speaker;
        for (int i = 0; i < mRoleList.size(); i++) {
            Role role = mRoleList.get(i);
            String name = role.getName();
            if (speaker.contains(name) && !TextUtils.isEmpty(role.getNickName())) {
                result = speaker.replace(name, role.getNickName());
            }
        }
        return result;
    }

    /**
     * Replaces both lookup maps, rebuilt from the given lists. Null lists throw.
     */
    public void setRoleResource(List<SceneDataBean.RoleInfo> roleResources, List<SceneDataBean.Asset> assets) {
        roleResourceInfos = roleResources;
        mRoleMap.clear();
        for (int i = 0; i < roleResourceInfos.size(); i++) {
            SceneDataBean.RoleInfo info = roleResourceInfos.get(i);
            mRoleMap.put(info.getRole_name(), info);
        }
        mAssetsMap.clear();
        for (int i = 0; i < assets.size(); i++) {
            SceneDataBean.Asset asset = assets.get(i);
            mAssetsMap.put(asset.getName(), asset);
        }
    }

    private void saveRoleInfo(List<Role> mRoleList) {
        // Serializing and writing run on the play handler. The list is passed by reference, so its
        // contents at run time are saved.
        radioPlayMangerV2.getPlayHandler().post(() -> {
            String roleText = JsonConverter.toJson(mRoleList);
            SPUtils.getInstance().put("RoleList_" + sceneId, roleText);
        });
    }

    /**
     * Returns the role_picture of the first role whose name matches. A null resource list, an
     * empty name or no match returns the name itself.
     */
    public String getRoleResource(String name) {
        String role_picture = name;
        if (roleResourceInfos == null) return role_picture;
        if (TextUtils.isEmpty(name)) {
            return role_picture;
        }
        // The loop walks over a copy, so changes to the original list while looping do not affect
        // it.
        CopyOnWriteArrayList<SceneDataBean.RoleInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>(roleResourceInfos);
        for (SceneDataBean.RoleInfo item : copyOnWriteArrayList) {
            if (name.equals(item.getRole_name())) {
                role_picture = item.getRole_picture();
                return role_picture;
            }
        }
        return role_picture;
    }

    @Override
    public void setIntro(String data, List<SceneDataBean.Arg> arg) {
        if (arg != null && arg.size() > 0) {
            radioPlayMangerV2.getMainHandler().post(() -> {
                boolean isVocal = false;
                boolean isSpeak = false;
                for (int i = 0; i < arg.size(); i++) {
                    SceneDataBean.Arg argBean = arg.get(i);
                    if ("speaker".equals(argBean.getKey())) {
                        if (mOnChooseDataChangeListener != null) {
                            String nickName = replaceRoleNickName(argBean.getValue().toString());
                            radioPlayMangerV2.mRadioRecode.saveNpcName(nickName);
                            radioPlayMangerV2.mRadioRecode.saveNpcSpeak(data);
                            mOnChooseDataChangeListener.onSpeak(nickName, data);
                        }
                        isSpeak = true;
                    }
                    if ("vocal".equals(argBean.getKey())) {
                        String vocalStr = argBean.getValue().toString();
                        radioPlayMangerV2.play(vocalStr);
                        isVocal = true;
                    }
                }
                if (!isVocal) {
                    radioPlayMangerV2.nextSentence();
                }
                // Without a speaker arg, the text goes to the parent's setSay, not its setIntro.
                if (!isSpeak)
                    super.setSay(data, arg);
            });
        } else {
            super.setSay(data, arg);
        }
    }

    // 更新已有角色的信息，没有则新增，并保存
    public void updateRoteInfo(Role role) {
        // Matches by name and merges in the non-empty fields; an unmatched role is appended.
        // Either way the whole list is saved.
        for (int i = 0; i < mRoleList.size(); i++) {
            Role item = mRoleList.get(i);
            if (item.name.equals(role.name)) {
                item.updateRole(role);
                LogUtil.i(TAG, "保存角色信息：" + item);
                saveRoleInfo(mRoleList);
                return;
            }
        }
        mRoleList.add(role);
        LogUtil.i(TAG, "保存角色信息：" + role);
        saveRoleInfo(mRoleList);
    }

    // 查找已保存的角色，没有则返回只带名字的新角色
    private Role getRote(String name) {
        // The returned role is the stored instance when one matches, so changing it changes
        // mRoleList.
        Role role = new Role();
        role.name = name;
        for (int i = 0; i < mRoleList.size(); i++) {
            Role item = mRoleList.get(i);
            if (item.name.equals(name)) {
                role = item;
                break;
            }
        }
        return role;
    }

    /**
     * 保存角色信息的类
     */
    public static class Role {

        private String name;
        private String nickName;
        private String image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Only non-empty fields overwrite. For example, an update carrying only a nickname keeps
         * the existing image.
         */
        public void updateRole(Role role) {
            if (!TextUtils.isEmpty(role.getName())) {
                setName(role.getName());
            }
            if (!TextUtils.isEmpty(role.getNickName())) {
                setNickName(role.getNickName());
            }
            if (!TextUtils.isEmpty(role.getImage())) {
                setImage(role.getImage());
            }
        }

        @Override
        public String toString() {
            return "Role{" +
                    "name='" + name + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }

    /**
     * Adds role-play callbacks to the base listener: name and figure choices for a role key, two
     * forms of speech, and pay choices.
     */
    public interface OnChooseDataChangeListener extends BaseRadioControl.OnChooseDataChangeListener {
        void onChooseName(String key, ChooseBean lastData, List<ChooseBean> list);

        void onChooseFigure(String key, ChooseBean lastData, List<ChooseBean> list);

        void onSpeak(String name, String content);

        void onSpeak(SpeakBean speakBean);

        /**
         * @param lastData 显示的文本
         * @param list     按钮的文本
         */
        void onChoosePay(ChooseBean lastData, List<ChooseBean> list);
    }
}
