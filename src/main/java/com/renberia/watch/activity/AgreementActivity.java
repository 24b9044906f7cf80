/*
 * Shows one agreement text chosen by a type key in the launching intent. The activity first
 * fetches a settings map keyed by type, then downloads the text from the matched entry's URL and
 * shows it with that entry's title. If either request fails, it falls back to text bundled in
 * assets for the user and privacy types. The pay and refund types have no bundled fallback.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.R;
import com.renberia.watch.api.AgreementSettingEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AgreementActivity extends BaseActivity {
	/**
	 * These four values serve both as the intent extra value and as keys into the fetched settings
	 * map.
	 */
	public static final String PAY = "pay";
	public static final String REFUND = "refund";
	public static final String USER = "user";
	public static final String PRIVACY = "privacy";
	/**
	 * The intent extra key that onSupportCreate expects to find.
	 */
	public static final String AGREEMENT_TYPE = "AgreementType";
	private static final String Tag = AgreementActivity.class.getName();
	
	@AutoFindViewId(id = R.id.tvTitle)
	private TextView tvTitle;
	@AutoFindViewId(id = R.id.tvContent)
	private TextView tvContent;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_agreement;
	}
	
	@Override
	public void onSupportCreate(Bundle savedInstanceState) {
		super.onSupportCreate(savedInstanceState);
		String agreementType = getIntent().getExtras().getString(AGREEMENT_TYPE);
		loadingData(agreementType);
	}
	
	//加载数据
	private void loadingData(String agreementType) {
		QiWuService.getInstance().getRequestAPI(WatchAPI.class)
				.queryAgreementSetting(new DelayDialogCallbackHelper<Map<String, AgreementSettingEntity>>(this) {
					@Override
					public void onSuccess(Map<String, AgreementSettingEntity> result) {
						super.onSuccess(result);
						// When the map has no entry for this type, no download starts and the
						// views keep their layout defaults.
						AgreementSettingEntity agreementSettingEntity = result.get(agreementType);
						if (agreementSettingEntity != null) {
							getAgreementText(agreementSettingEntity.getUrl(), agreementSettingEntity.getTitle());
						}
					}
					
					@Override
					public void onError(ErrorInfo errorInfo) {
						super.onError(errorInfo);
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Failures are moved onto the UI thread because the fallback
								// writes to views.
								setAssetsData(agreementType);
							}
						});
					}
				});
	}
	
	private void getAgreementText(String url, String title) {
		QiWuService.getInstance().getRequestAPI(WatchAPI.class)
				.downLoadString(url, new DelayDialogCallbackHelper<String>(this) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setData(title, result);
							}
						});
					}
					
					@Override
					public void onError(ErrorInfo errorInfo) {
						super.onError(errorInfo);
						// The type is read again from the intent because getAgreementText does not
						// receive it.
						String agreementType = getIntent().getExtras().getString(AGREEMENT_TYPE);
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setAssetsData(agreementType);
							}
						});
					}
				});
	}
	
	private void setData(String title, String content) {
		tvTitle.setText(title);
		tvContent.setText(content);
	}
	
	private void setAssetsData(String agreementType) {
		// PAY and REFUND fall through without setting anything.
		switch (agreementType) {
			case USER:
				tvTitle.setText("用户协议");
				try {
					InputStream inputStream = getAssets().open("user_content.txt");
					tvContent.setText(readText(inputStream));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PRIVACY:
				tvTitle.setText("隐私政策");
				try {
					InputStream inputStream = getAssets().open("privacy_content.txt");
					tvContent.setText(readText(inputStream));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PAY:
				break;
			case REFUND:
				break;
		}
	}
	
	/**
	 * Reads the stream as UTF-8 line by line and appends a newline after each line, so "a\nb"
	 * becomes "a\nb\n".
	 */
	private String readText(InputStream inputStream) {
		InputStreamReader inputReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
		BufferedReader bufReader = new BufferedReader(inputReader);
		StringBuffer stringBuffer = new StringBuffer();
		String line = null;
		try {
			while ((line = bufReader.readLine()) != null) {
				stringBuffer.append(line);
				stringBuffer.append("\n");
			}
			bufReader.close();
			inputReader.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}
}
