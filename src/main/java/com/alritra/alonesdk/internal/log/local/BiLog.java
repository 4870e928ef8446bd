package com.alritra.alonesdk.internal.log.local;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Local BI log: lines are appended to "bilog.log" in the log dir; once that file reaches
 * MAX_SIZE it is renamed to "bilog_<time>.log" and a new one is started.
 */
public class BiLog {
    private static final String CURRENT = "bilog.log";
    private static final long MAX_SIZE = 64 * 1024;

    private String dir;

    private BiLog() {
    }

    public static BiLog get() {
        return CREATOR.INS;
    }

    public synchronized void init(String dir) {
        this.dir = dir;
        //noinspection ResultOfMethodCallIgnored
        new File(dir).mkdirs();
    }

    /**
     * Appends the line when subscribed and emits the path of the file it went to.
     */
    public Observable<String> log(final String line) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                synchronized (BiLog.this) {
                    if (dir == null) {
                        throw new IllegalStateException("BiLog not initialised");
                    }
                    File file = new File(dir, CURRENT);
                    try (OutputStream out = new FileOutputStream(file, true)) {
                        out.write(line.getBytes(StandardCharsets.UTF_8));
                    }
                    return file.getAbsolutePath();
                }
            }
        });
    }

    /**
     * Rolls the given log file once it is full; returns the path the file has afterwards.
     */
    public synchronized String moveLog(String path) {
        File file = new File(path);
        if (file.length() < MAX_SIZE) {
            return path;
        }
        File moved = new File(file.getParentFile(), "bilog_" + System.currentTimeMillis() + ".log");
        if (!file.renameTo(moved)) {
            throw new IllegalStateException("cannot move " + path);
        }
        return moved.getAbsolutePath();
    }

    private static final class CREATOR {
        private static final BiLog INS = new BiLog();
    }
}
