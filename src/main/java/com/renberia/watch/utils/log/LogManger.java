package com.renberia.watch.utils.log;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes LogUtil lines into one file per day under the folder given to init. Nothing is written
 * until setConfig(true) turns file logging on.
 */
public class LogManger {

    private static final LogManger INSTANCE = new LogManger();

    /**
     * One thread, so lines reach the file in the order they were logged.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);
    private volatile String mLogDir;
    private volatile boolean isWriteFile;

    private LogManger() {
    }

    public static LogManger getInstance() {
        return INSTANCE;
    }

    /**
     * @param logDir folder of the log files; created on the first write
     */
    public void init(String logDir) {
        mLogDir = logDir;
    }

    /**
     * @param writeFile true writes every logged line to the day's file as well
     */
    public void setConfig(boolean writeFile) {
        isWriteFile = writeFile;
    }

    void write(final String level, final String tag, final String msg) {
        if (!isWriteFile || TextUtils.isEmpty(mLogDir)) {
            return;
        }
        final Date now = new Date();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(mLogDir);
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                File file = new File(dir, mDayFormat.format(now) + ".log");
                Writer writer = null;
                try {
                    writer = new FileWriter(file, true);
                    writer.write(mTimeFormat.format(now) + " " + level + "/" + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
