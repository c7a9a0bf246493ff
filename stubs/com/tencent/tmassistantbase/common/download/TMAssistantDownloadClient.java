package com.tencent.tmassistantbase.common.download;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Downloads over HTTP into the app's files folder
 * (tmassistant/), one worker thread, and tells its listeners of each state and of the progress.
 */
public class TMAssistantDownloadClient {
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_SUCCEED = 4;
    private static final int STATE_FAILED = 5;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Map<String, TMAssistantDownloadTaskInfo> tasks = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ITMAssistantDownloadClientListener> listeners = new CopyOnWriteArrayList<>();

    public TMAssistantDownloadClient(Context context) {
        this.context = context;
    }

    public void registerDownloadTaskListener(ITMAssistantDownloadClientListener listener) {
        listeners.addIfAbsent(listener);
    }

    /**
     * Starts downloading url into fileName (a name made from the URL when null); returns 0 once
     * the task is queued. The outcome reaches the listeners.
     */
    public int startDownloadTask(String url, String contentType, String fileName, Bundle extras) {
        File file = saveFile(url, fileName);
        TMAssistantDownloadTaskInfo task = new TMAssistantDownloadTaskInfo(url, file.getPath(), STATE_DOWNLOADING, 0, -1);
        tasks.put(url, task);
        notifyState(task, 0, null);
        worker.execute(() -> download(task, file));
        return 0;
    }

    /**
     * The task of url, or a finished one for a file that an earlier run downloaded; null when
     * there is none.
     */
    public TMAssistantDownloadTaskInfo getDownloadTaskState(String url) {
        TMAssistantDownloadTaskInfo task = tasks.get(url);
        File file = saveFile(url, null);
        if (task != null || !file.isFile()) {
            return task;
        }
        return new TMAssistantDownloadTaskInfo(url, file.getPath(), STATE_SUCCEED, file.length(), file.length());
    }

    private File saveFile(String url, String fileName) {
        String name = fileName != null ? fileName : Integer.toHexString(String.valueOf(url).hashCode());
        return new File(new File(context.getFilesDir(), "tmassistant"), name);
    }

    private void download(TMAssistantDownloadTaskInfo task, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.mUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            task.mTotalDataLen = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    task.mReceiveDataLen += n;
                    for (ITMAssistantDownloadClientListener listener : listeners) {
                        listener.onDownloadSDKTaskProgressChanged(this, task.mUrl, task.mReceiveDataLen, task.mTotalDataLen);
                    }
                }
            }
            task.mState = STATE_SUCCEED;
            notifyState(task, 0, null);
        } catch (Exception e) {
            file.delete();
            task.mState = STATE_FAILED;
            notifyState(task, -1, e.toString());
        }
    }

    private void notifyState(TMAssistantDownloadTaskInfo task, int errorCode, String errorMessage) {
        for (ITMAssistantDownloadClientListener listener : listeners) {
            listener.onDownloadSDKTaskStateChanged(this, task.mUrl, task.mState, errorCode, errorMessage);
        }
    }
}
