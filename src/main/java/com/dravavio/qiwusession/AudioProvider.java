/*
 * Runs audio from the recorder through a chain of stream-protocol stages and then to consumer
 * pipelines, passing it through an optional filter before each hop. init must run first: it keeps
 * only the abilities ActionManager supports and stores their filters and the final filter. The
 * first connected consumer starts the recorder, every stage and one worker task per hop. Removing
 * the last consumer stops the stages and cancels those tasks. The stage list, the filter maps and
 * the consumer list are shared singleton state read by every worker.
 */
package com.dravavio.qiwusession;

import android.util.Log;

import com.dravavio.action.ActionManager;
import com.dravavio.action.ByteWrapper;
import com.dravavio.action.InputPipeline;
import com.dravavio.action.OutputPipeline;
import com.dravavio.qiwuservice.ErrorInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 将录音与流协议能力的音频经过滤器依次传递，最终分发给已连接的消费管道
 */
public class AudioProvider {
    /**
     * Read at each start; when true, each hop writes the raw output of its source stage to
     * <externalCacheDir>/AudioProvider/<hop index>_Index.pcm, replacing any earlier file.
     */
    public static boolean saveAudio = false;

    private static AudioProvider instance = new AudioProvider();

    public static AudioProvider getInstance() {
        return instance;
    }

    /**
     * The recorder is always the source of hop 0, so the chain exists even when no ability is
     * available.
     */
    private final AudioRecordActionMapping audioRecordActionMapping =
            new AudioRecordActionMapping(new OnCommonErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Log.d("AudioProvider", errorInfo.toString());
                }
            });
    /**
     * Insertion order here is the order audio passes through the abilities.
     */
    private final List<String> availableAbility = new ArrayList<>();
    private final Map<String, StreamProtocolActionMapping> streamProtocolActionMappingMap = new HashMap<>();
    /**
     * The filter under an ability's key is applied to the audio just before it enters that
     * ability's input pipeline; a missing entry means no filtering.
     */
    private final Map<String, AudioFilter> audioFilterMap = new HashMap<>();

    /**
     * Applied just before audio reaches the consumers; null, as set by init(), passes chunks
     * through unchanged.
     */
    private final AtomicReference<AudioFilter> finalAudioFilterReference = new AtomicReference<>();

    //消费管道
    private final List<InputPipeline> consumePipedList = new CopyOnWriteArrayList<>();

    public interface AudioFilter {
        /**
         * The returned array replaces the chunk in full; the caller wraps it in a new ByteWrapper.
         */
        byte[] onFilter(byte[] pcmData, int offset, int length);
    }

    private AudioProvider() {}

    public void init() {
        // With no abilities the chain has one hop: recorder straight to consumers.
        init(new String[] {}, new HashMap<String, AudioFilter>(), null);
    }

    public void init(String[] abilities, Map<String, AudioFilter> audioFilterMap,
                     AudioFilter finalAudioFilter) {
        //过滤一下能力，只获取可用的能力
        for (String ability : abilities) {
            // Unsupported abilities get no stage, so any filter registered under their name is
            // never applied.
            if(ActionManager.getInstance().containAbility(ability)) {
                availableAbility.add(ability);
                streamProtocolActionMappingMap
                        .put(ability, new StreamProtocolActionMapping(ability,
                                new OnCommonErrorListener() {
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                Log.d("AudioProvider", errorInfo.toString());
                            }
                        }));
            }
        }

        // Merges into the existing map, so a repeated init adds or overwrites entries rather than
        // replacing the whole map.
        this.audioFilterMap.putAll(audioFilterMap);

        finalAudioFilterReference.set(finalAudioFilter);
    }

    public void connectInputPipeline(InputPipeline inputPipeline) {
        // Checked before adding, so only the first consumer starts the stages and workers.
        boolean needStartWork = consumePipedList.isEmpty();
        consumePipedList.add(inputPipeline);

        // Later consumers need no restart: the running last hop holds consumePipedList itself and
        // picks them up on the next chunk.
        if(!needStartWork) {
            return;
        }

        audioRecordActionMapping.start();
        for (String ability : availableAbility) {
            streamProtocolActionMappingMap.get(ability).start();
        }

        startPipelineWorkService();
    }

    public void disconnectInputPipeline(InputPipeline inputPipeline) {
        // Only the removal that empties the list stops the stages and cancels the workers.
        consumePipedList.remove(inputPipeline);

        if(!consumePipedList.isEmpty()) {
            return;
        }

        audioRecordActionMapping.stop();
        for (String ability : availableAbility) {
            streamProtocolActionMappingMap.get(ability).stop();
        }

        stopPipelineWorkService();
    }

    private final AtomicReference<ExecutorService> executorServiceReference = new AtomicReference<>();
    /**
     * Guarded by its own monitor because it is filled by start and cleared by stop.
     */
    private final List<Future> futureList = new ArrayList<>();

    private void startPipelineWorkService() {

        if(executorServiceReference.get() == null) {
            synchronized (executorServiceReference) {
                if(executorServiceReference.get() == null) {
                    // One thread per stage: the recorder plus each ability. With two abilities
                    // this gives 3 threads. The pool is created once, grows to the number of
                    // stages present at each start, and is reused on later starts.
                    executorServiceReference.set(Executors.newCachedThreadPool());
                }
            }
        }

        // Sources, in order: the recorder, then each ability's output.
        final List<OutputPipeline> outputPipelines = new ArrayList<>();
        outputPipelines.add(audioRecordActionMapping.getOutputPipeline());
        for (String ability : availableAbility) {
            outputPipelines.add(streamProtocolActionMappingMap.get(ability).getOutputPipeline());
        }

        // Targets are shifted by one against the sources: hop i feeds ability i, and the last hop
        // feeds the consumers.
        final List<List<InputPipeline>> inputPipelinesList = new ArrayList<>();
        for (String ability : availableAbility) {
            inputPipelinesList.add(Arrays.asList(streamProtocolActionMappingMap.get(ability).getInputPipeline()));
        }
        //确保consumeInputPipeline在队尾
        inputPipelinesList.add(consumePipedList);

        final List<AudioFilter> audioFilters = new ArrayList<>();

        for (String ability : availableAbility) {
            audioFilters.add(audioFilterMap.get(ability));
        }

        audioFilters.add(finalAudioFilterReference.get());

        // With abilities A and B: hop 0 sends recorder output through A's filter into A, hop 1
        // sends A through B's filter into B, and hop 2 sends B through the final filter to the
        // consumers; the three lists each hold 3 entries.
        for (int i = 0; i < outputPipelines.size(); i++) {
            final OutputPipeline lastOutputPipeline = outputPipelines.get(i);
            final List<InputPipeline> curInputPipelines = inputPipelinesList.get(i);
            final AudioFilter curAudioFilter = audioFilters.get(i);
            // Stays null when saving is off or the file cannot be opened.
            final OutputStream saveOutputStream = !saveAudio ? null :
                    checkGetFileOutputStream(ActionManager.getInstance().getContext().getExternalCacheDir()
                            + File.separator + "AudioProvider" + File.separator + i + "_Index.pcm", false);
            synchronized (futureList) {
                futureList.add(executorServiceReference.get()
                        .submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    while (true) {
                                        ByteWrapper wrapper = lastOutputPipeline.onOutput();
                                        //本地音频保存
                                        try {
                                            // With a null stream this throws NullPointerException,
                                            // which is swallowed so the hop keeps forwarding
                                            // audio.
                                            saveOutputStream.write(wrapper.bytes, wrapper.offset, wrapper.length);
                                        } catch (NullPointerException ignore) {}

                                        // Iterates over a snapshot, so consumers added or removed
                                        // meanwhile take effect on the next chunk.
                                        for (final InputPipeline inputPipeline : new ArrayList<>(curInputPipelines)) {
                                            inputPipeline.onInput(curAudioFilter == null ? wrapper
                                                    : new ByteWrapper(curAudioFilter.onFilter(wrapper.bytes, wrapper.offset, wrapper.length)));
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    // cancel(true) in stopPipelineWorkService interrupts the
                                    // worker, which should leave the loop through this branch; any
                                    // other exception also ends only this hop's task.
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs however the loop ends, so the .pcm file is closed when
                                    // saving was on.
                                    if(saveOutputStream != null) {
                                        try {
                                            saveOutputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }));
            }
        }

    }

    private void stopPipelineWorkService() {
        // Unlocked fast path; the check is repeated under the lock because start may be adding
        // tasks at the same time.
        if(futureList.isEmpty()) {
            return;
        }

        synchronized (futureList) {
            if(futureList.isEmpty()) {
                return;
            }

            for (final Future future : futureList) {
                // true interrupts running workers rather than only preventing tasks that have not
                // started.
                future.cancel(true);
            }

            // Cleared so the next start records only its own tasks.
            futureList.clear();
        }
    }

    private OutputStream checkGetFileOutputStream(String pcmFilePath, boolean autoCreate) {
        File file = new File(pcmFilePath);
        try {
            // getParentFile() returns null for a path without a parent; that NullPointerException
            // is caught below.
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // The second argument is the append flag, so false truncates the file.
            return new FileOutputStream(file, autoCreate);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // A null return turns each later write into the swallowed NullPointerException inside the
        // worker loop.
        return null;
    }
}
