/*
 * Filters the voice session's recognition and language-understanding results before the rest of
 * the session pipeline sees them, using one listener shared through a lazily created singleton.
 * Once apply() registers it globally, the listener examines each step's exit value. It can switch
 * the default speech-recognition provider from config carried in the intent data, and it routes
 * dialogue lines wrapped in ☛…☚ markers to screens or strips them out. An InterceptReturn built
 * from true is produced whenever nothing speakable is left. Helper methods detect, extract, strip
 * and apply those marker lines, parse bot ids out of a command, and re-deliver intents to the top
 * activity.
 */
package com.renberia.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravavio.action.ActionManager;
import com.dravavio.chatapi.ChatMessage;
import com.dravavio.chatapi.Dialogue;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.qiwusession.SessionManager;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.orhanobut.logger.Logger;
import com.renberia.watch.activity.FavoriteActivity;
import com.renberia.watch.activity.HistoryStoryActivity;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.AsrConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionGlobal {
	String TAG = "SessionGlobal";
	
	/**
	 * The instance is created once, when Holder is first loaded by getInstance.
	 */
	private static class Holder {
		private static final SessionGlobal sInstance = new SessionGlobal();
	}
	
	private SessionGlobal() {
		// nothing to do
	}
	
	public static SessionGlobal getInstance() {
		return Holder.sInstance;
	}
	
	/**
	 * Handles only ASR and NLU exit events; every other step and access pair falls through to a
	 * false InterceptReturn.
	 */
	private final SessionManager.OnInterceptListener mOnInterceptListener
			= new SessionManager.OnInterceptListener() {
		@Override
		public SessionManager.InterceptReturn onIntercept(SessionManager.STEP step,
				SessionManager.ACCESS access,
				Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> stepAccessMap) {
			
			if (access == SessionManager.ACCESS.EXIT) {
				if (step == SessionManager.STEP.ASR) {
					// A recognized string that is empty after trimming yields true, so blank
					// speech is flagged; any other text yields false.
					if (TextUtils.isEmpty(((String) stepAccessMap.get(step).get(access)).trim())) {
						return new SessionManager.InterceptReturn(true);
					} else {
						return new SessionManager.InterceptReturn(false);
					}
				} else if (step == SessionManager.STEP.NLU) {
					// The NLU exit value is the ChatMessage whose intent data JSON may carry an
					// ASR config under "data" and whose dialogues may hold marker lines.
					ChatMessage chatMessage = (ChatMessage) stepAccessMap.get(step).get(access);
					
					Logger.json(chatMessage.getIntentData());
					try{
						JSONObject jsonObject=new JSONObject(chatMessage.getIntentData());
						JSONObject data=jsonObject.optJSONObject("data");
						// Null when "data" is absent or its "asr" string is empty, which skips
						// provider switching entirely.
						AsrConfig asrConfig= data != null ? resolveAsrConfig(data) : null;
						if (asrConfig!=null){
							// Unmatched asr values keep this default, so an unknown name still
							// selects IflytekASR.
							String asrprovider="IflytekASR";
							switch (asrConfig.getAsr()){
								case "xunfei":
									asrprovider="IflytekASR";
									break;
								case "shengyang":
									asrprovider="StreamingTranscribeASR";
									String url = asrConfig.getSupplierDetail().getUrl();
									if (!TextUtils.isEmpty(url)) {
										RegistryManager.getInstance().put("/StreamingTranscribe/ServerAddress", url);
									}
									break;
								case "shenghan":
									asrprovider="UVoiceASR";
									String urlpp = asrConfig.getSupplierDetail().getUrl();
									if (!TextUtils.isEmpty(urlpp)) {
										RegistryManager.getInstance().put("/UVoice/ServiceAddress", urlpp);
										// A waitTime that is not positive falls back to 15000, so
										// 0 gives 15000 and 8000 gives 8000; it is only written
										// when a URL is present.
										RegistryManager.getInstance().put("/QiWu/ASR/VadFrontTimeOut",asrConfig.getSupplierDetail().getWaitTime()>0?asrConfig.getSupplierDetail().getWaitTime():15000);
									}
									break;
								case "ppasr":
									asrprovider="PPVoiceASR";
									String urlppp = asrConfig.getSupplierDetail().getUrl();
									if (!TextUtils.isEmpty(urlppp)) {
										RegistryManager.getInstance().put("/PPVoice/ServiceAddress", urlppp);
										RegistryManager.getInstance().put("/QiWu/ASR/VadFrontTimeOut",asrConfig.getSupplierDetail().getWaitTime()>0?asrConfig.getSupplierDetail().getWaitTime():15000);
									}
									break;
								default:
									break;
							}
							// The provider is switched only if ActionManager has an action
							// registered under that name; otherwise the current default stays.
							if (!TextUtils.isEmpty(asrprovider)){
								if (ActionManager.getInstance().containAction(asrprovider)){
									QiWuVoice.getInstance().setDefaultProvider("ASR", asrprovider);
								}
							}
						}
						
						//判断是否是标签命令,如果是则不响应标签
						if (containInstruction(chatMessage)) {
							// Checks run in order on the first marker line, so a line containing
							// both 推荐 and 收藏 goes to HomeActivity. 推荐 hands the whole message to
							// that screen and marks it handled.
							String content=getInstruction(chatMessage);
							if(content.contains("推荐")){
								SessionGlobal.giveNewIntentToActivity(HomeActivity.class, BundleUtil
										.newBuilder()
										.putSerializable("chatMessage", chatMessage).build());
								return new SessionManager.InterceptReturn(true);
							} else if(content.contains("没有更多作品")||content.contains("排行榜")){
								// These instructions only strip the marker lines; the result is
								// true only if nothing else was left to say.
								return new SessionManager.InterceptReturn(filterChatMessage(chatMessage).getMessages().isEmpty());
							}else if(content.contains("收藏")){
								ActivityUtils.startActivity(FavoriteActivity.class);
								return new SessionManager.InterceptReturn(true);
							}else if(content.contains("存档")){
								ActivityUtils.startActivity(HistoryStoryActivity.class);
								return new SessionManager.InterceptReturn(true);
							}
							// Any other instruction moves background image and effect markers onto
							// the following dialogues before deciding on emptiness.
							return new SessionManager.InterceptReturn(changeChatMessage(chatMessage).getMessages().isEmpty());
						}
						
					}catch (JSONException e){
						e.printStackTrace();
					}
					
					// Reached when the intent data is not valid JSON or no marker line exists;
					// marker lines are removed from the message in place.
					chatMessage = filterChatMessage(chatMessage);
					
					return new SessionManager.InterceptReturn(chatMessage.getMessages().isEmpty());
				}
			} else {
				if (access == SessionManager.ACCESS.ENTRANCE) {
					if (step == SessionManager.STEP.TTS_PLAY) {
						
					}
				}
			}
			
			return new SessionManager.InterceptReturn(false);
		}
	};
	
	
	public SessionManager.OnInterceptListener getOnInterceptListener() {
		return mOnInterceptListener;
	}
	
	/**
	 * Must be called for the listener to take effect, since creating the singleton alone does not
	 * register it.
	 */
	public void apply() {
		// apply intercept listener
		SessionManager.getInstance().setGlobalOnInterceptListener(mOnInterceptListener);
	}
	
	/**
	 * 解析ASR配置
	 */
	private AsrConfig resolveAsrConfig(JSONObject jsonObject) throws JSONException {
		// Builds the config by hand from the "data" object, and gives up when "asr" is missing or
		// empty.
		String asr = jsonObject.optString("asr");
		if (TextUtils.isEmpty(asr)) {
			return null;
		}
		AsrConfig asrConfig = new AsrConfig();
		asrConfig.setAsr(asr);
		JSONObject supplierDetail = jsonObject.optJSONObject("supplierDetail");
		// A missing supplierDetail becomes an empty object, so the detail still exists with empty
		// url and model and a waitTime of 0.
		if (supplierDetail == null) supplierDetail = new JSONObject();
		if (supplierDetail != null) {
			AsrConfig.SupplierDetail detail = new AsrConfig.SupplierDetail();
			detail.setUrl(supplierDetail.optString("url"));
			detail.setModel(supplierDetail.optString("model"));
			detail.setWaitTime(supplierDetail.optLong("waitTime"));
			asrConfig.setSupplierDetail(detail);
		}
		return asrConfig;
	}
	
	/**
	 * 是否包含标签指令
	 *
	 * @param chatMessage 对话消息
	 */
	public static boolean containInstruction(ChatMessage chatMessage) {
		// Returns true if any dialogue text contains either marker character, and false for a null
		// or empty message.
		if (chatMessage == null || chatMessage.getMessages() == null
				|| chatMessage.getMessages().isEmpty()) {
			return false;
		}
		
		for (Dialogue dialogue : chatMessage.getMessages()) {
			String text = dialogue.getText();
			if (text.contains("☛") || text.contains("☚")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 拿的标签
	 *
	 * @param chatMessage 命令消息
	 */
	public static String getInstruction(ChatMessage chatMessage) {
		// Returns the full text of the first dialogue that has a marker, or null; the interceptor
		// calls it only after containInstruction returned true.
		for (Dialogue dialogue : chatMessage.getMessages()) {
			String text = dialogue.getText();
			if (text.contains("☛") || text.contains("☚")) {
				return text;
			}
		}
		return null;
	}
	
	/**
	 * 过滤机器人标签
	 *
	 * @param chatMessage 聊天消息
	 */
	private ChatMessage filterChatMessage(ChatMessage chatMessage) {
		if (chatMessage.getMessages() != null) {
			// Iterates over a copy so dialogues can be removed from the live list without
			// disturbing the loop; the passed message itself is changed and returned.
			for (Dialogue message : new ArrayList<>(chatMessage.getMessages())) {
				if (message.getText().contains("☛") || message.getText().contains("☚")) {
					chatMessage.getMessages().remove(message);
					continue;
				}
			}
		}
		
		return chatMessage;
	}
	
	/**
	 * 过滤背景标签直接播放
	 *
	 * @param chatMessage 聊天消息
	 */
	private ChatMessage changeChatMessage(ChatMessage chatMessage) {
		//将以下标签拿到并处理
		//清空本次设置的背景图和特效
		/*	☛背景图/1900001☚
		  ☛背景特效/1900001☚*/
		
		Map<String, String> mDialogInfoMap = new HashMap<>();
		if (chatMessage.getMessages() != null) {
			// Marker lines are recorded by kind and removed, and the tags apply to the next normal
			// dialogue only.
			for (Dialogue message : new ArrayList<>(chatMessage.getMessages())) {
				if (message.getText().contains("☛") || message.getText().contains("☚")) {
					
					//背景图
					if (message.getText().contains("☛背景图")) {
						mDialogInfoMap.put("背景图", message.getText());
					} else if (message.getText().contains("☛背景特效")) {
						mDialogInfoMap.put("背景特效", message.getText());
					}
					chatMessage.getMessages().remove(message);
					continue;
				}
				
				// For [☛背景图/X☚, "hi", "bye"], "hi" gets the full marker text "☛背景图/X☚" as its
				// image value, then the map is cleared, so "bye" gets none.
				if (!TextUtils.isEmpty(mDialogInfoMap.get("背景图"))) {
					message.setDialogImgUrl(mDialogInfoMap.get("背景图"));
				}
				
				if (!TextUtils.isEmpty(mDialogInfoMap.get("背景特效"))) {
					message.setDialogImgAnima(mDialogInfoMap.get("背景特效"));
				}
				
				message.setText(message.getText());
				
				//清空标签信息
				mDialogInfoMap.clear();
			}
		}
		
		return chatMessage;
	}
	
	/**
	 * 将命令中☛与☚之间的botId拿出来
	 *
	 * @param command 原来的命令
	 */
	public ArrayList<String> getBotIdList(String command) {
		ArrayList<String> botIdList = new ArrayList<>();
		// Matches the text after the first ☛ up to the next ☚; only that first match is used.
		Pattern pattern = Pattern.compile("(?<=\\☛)[^\\☚]+");
		
		//看下有没有☛
		Matcher matcher = pattern.matcher(command);
		
		if (matcher.find()) {
			String js = matcher.group();
			
			//去掉推荐
			String jss = js.replace("推荐", "");
			
			// For "☛推荐12+a,34+b☚" the match minus 推荐 is "12+a,34+b", which splits into "12+a" and
			// "34+b" and gives ids "12" and "34".
			String[] botIdListTemp = jss.split(",");
			
			if (botIdListTemp.length > 0) {
				for (int i = 0; i < botIdListTemp.length; i++) {
					String[] stringList = botIdListTemp[i].split("\\+");
					botIdList.add(stringList[0]);
				}
			}
		}
		
		return botIdList;
	}
	
	
	/**
	 * 若栈顶就是目标activity则直接调用其onNewIntent,否则启动目标activity
	 *
	 * @param activityClz  目标activity
	 * @param jumpUnicast  普通的数据传递参数
	 */
	public static boolean giveNewIntentToActivity(Class<? extends Activity> activityClz, Bundle jumpUnicast) {
		// Returns false without starting anything when there is no top activity.
		Activity topActivity = ActivityUtils.getTopActivity();
		if (topActivity == null) {
			return false;
		}
		if (topActivity.getClass().isAssignableFrom(activityClz)) {//判断当前Activity是否就是目标Activity
			try {
				// getDeclaredMethod finds only an onNewIntent declared directly on activityClz,
				// and setAccessible allows calling a protected override.
				Method onNewIntentMethod = activityClz.getDeclaredMethod("onNewIntent", Intent.class);
				onNewIntentMethod.setAccessible(true);
				Intent newIntent = new Intent();
				newIntent.putExtras(jumpUnicast);
				onNewIntentMethod.invoke(topActivity, newIntent);//调用目标Activity的onNewIntent方法
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Reflection errors are only printed, so true is returned even if onNewIntent was not
			// reached.
			return true;
		} else {
			// A fresh start of the target activity with the bundle as extras reports false.
			ActivityUtils.startActivity(jumpUnicast, activityClz);
		}
		return false;
	}
	
	
}
