/*
 * Connects the framework's audio input to the speech SDK's wake-word engine. init copies the
 * wake-up asset folder into app storage and creates the engine with its listener. start launches
 * the engine with a keyword file, ids from the registry and the stream from
 * WakeupInputStreamManager. While it runs, inputPipeline pushes each audio chunk into that
 * manager's shared buffer, which the engine reads. Engine callbacks turn into wake or error
 * dispatches, and stop halts forwarding before halting the engine.
 */
package com.dravavio.baiduwakeupaction;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.dravavio.abstractaction.WakeupAction;
import com.dravavio.action.ActionManager;
import com.dravavio.action.ByteWrapper;
import com.dravavio.action.InputPipeline;
import com.dravavio.baiducore.BaiduUtils;
import com.dravavio.registry.RegistryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduWakeupAction extends WakeupAction {
    /**
     * Atomic so the value set by start and stop is seen by whatever thread calls onInput.
     */
    private final AtomicBoolean enableWriteAudio = new AtomicBoolean(false);

    InputPipeline inputPipeline = new InputPipeline() {
        @Override
        public void onInput(ByteWrapper byteWrapper) throws InterruptedException {
            // Chunks that arrive before start or after stop are dropped. While forwarding is on,
            // writeAudio can block until the engine reads, because the buffer waits when it is
            // full.
            if (BaiduWakeupAction.this.enableWriteAudio.get()) {
                WakeupInputStreamManager.getInstance().writeAudio(byteWrapper.bytes, byteWrapper.offset, byteWrapper.length);
            }
        }
    };

    private EventManager wakeup;

    @Override
    public void init() {
        BaiduUtils.init();
        Context context = ActionManager.getInstance().getContext();
        String outFilesDir = context.getFilesDir().getAbsolutePath();
        // Copies the asset folder to the same relative path under the app's files directory.
        copyFilesFromAssets(context, BaiduUtils.ASSET_WAKE_UP_BIN_PATH, outFilesDir + File.separator + BaiduUtils.ASSET_WAKE_UP_BIN_PATH);

        wakeup = EventManagerFactory.create(context, "wp");
        wakeup.registerListener(mEventListener); //  EventListner 中 onEvent方法
    }

    @Override
    public InputPipeline createInputPipeline() {
        // Returns the same pipeline on every call, so every caller shares one enableWriteAudio
        // gate.
        return inputPipeline;
    }

    @Override
    protected void start() {
        Map<String, Object> params = new HashMap<>();
        // The keyword file is given as an asset URI to the first entry listed in the wake-up asset
        // folder, not as the copy made in init.
        params.put("kws-file", "assets:///" + getFistFilePathInAssets(ActionManager.getInstance().getContext(), BaiduUtils.ASSET_WAKE_UP_BIN_PATH));
        params.put("pid", RegistryManager.getInstance().get("/Baidu/PId"));
        params.put("appid", RegistryManager.getInstance().get("/Baidu/AppId"));
        params.put("accept-audio-volume", true);

        // SDK 通过反射调用该静态方法获取音频输入流
        params.put("infile", "#com.dravavio.baiduwakeupaction.WakeupInputStreamManager.getInstanceInputStream()");
        wakeup.send("wp.start", new JSONObject(params).toString(), null, 0, 0);

        // Forwarding is turned on only after wp.start is sent, so audio from before that point is
        // discarded rather than queued.
        enableWriteAudio.set(true);
    }

    @Override
    protected void stop() {
        // Forwarding is switched off before wp.stop, so later onInput calls stop filling a buffer
        // that blocks once full with no reader.
        enableWriteAudio.set(false);
        wakeup.send("wp.stop", null, null, 0, 0);
    }

    /**
     * Recursively copies an asset path: a name that lists children is recreated as a directory,
     * and a name that lists none is streamed as a file in 1024-byte chunks. Any exception is
     * printed and not rethrown.
     */
    private void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回assets中该路径下第一个文件的路径
     */
    private String getFistFilePathInAssets(Context context, String path) {
        // Returns null when listing fails or the folder is empty, because fileNames[0] then throws
        // inside the try.
        try {
            String[] fileNames = context.getAssets().list(path);//获取assets目录下的所有文件及目录名
            return path + File.separator + fileNames[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private EventListener mEventListener = new EventListener() {

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            // Only wp.error and wp.data are handled; every other event name is ignored.
            switch (name) {
                case "wp.error":
                    WakeUpResult result = WakeUpResult.parseJson(name, params);

                    if (result.hasError()) {
                        dispatchOnError(result.getDesc(), null, getName(), String.valueOf(result.getErrorCode()));
                    }

                    break;
                case "wp.data":
                    try {
                        // A wake counts only when errorCode is 0. The keyword comes from the word
                        // field, or is an empty string if that field is absent. A missing
                        // errorCode or malformed JSON is printed and ignored.
                        if (new JSONObject(params).getInt("errorCode") == 0) {
                            String keyWord = new JSONObject(params).optString("word");
                            dispatchOnWake(keyWord);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public String getName() {
        // Also passed as the source name in error dispatches.
        return "BaiduWakeup";
    }
}
