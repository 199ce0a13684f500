// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The IM session of this process. It talks to the IM service of the backend stand-in (see ImCloud): login checks
 * the user signature the backend issued, groups, profiles and history are kept by the service, and while a user is
 * logged in a poller fetches the messages others sent to the user's groups and hands them to the
 * TIMMessageListeners ({@link #deliver}). Requests run in order on one background thread; every callback comes on
 * the main thread.
 * <p>
 * Error codes of this stand-in: {@link #ERR_NOT_LOGGED_IN}, {@link #ERR_INVALID_PARAMETERS},
 * {@link #ERR_NOT_GROUP_MEMBER}, {@link #ERR_IO}, {@link #ERR_SDK_NOT_INITIALIZED}, and the service's own (70003: the
 * user signature is not valid).
 */
public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_IO = 6022;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    /** Pause between two polls of the service for new messages, in ms. */
    private static final long POLL_INTERVAL = 200;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TIM-io");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Handler mainHandler;
    private volatile Context context;
    private volatile TIMLogLevel logLevel = TIMLogLevel.ERROR;
    private volatile boolean crashReport = true;
    private volatile String loginUser = "";
    private volatile String userSig = "";
    private Thread poller;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(TIMLogLevel level) {
        this.logLevel = level;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void disableCrashReport() {
        crashReport = false;
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The same conversation object for the same type and peer. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        synchronized (conversations) {
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    /**
     * Logs the user in (replacing any earlier login) when the IM service accepts the identifier and signature;
     * from then on the user's messages are fetched.
     */
    public void login(int sdkAppId, TIMUser user, final String userSig, final TIMCallBack callBack) {
        final String identifier = user == null ? null : user.getIdentifier();
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(ERR_INVALID_PARAMETERS, "identifier and user signature are required");
                }
            });
            return;
        }
        request("im/login", identifier, userSig, null, new Reply() {
            @Override
            public void done(JSONObject reply) {
                synchronized (TIMManager.this) {
                    loginUser = identifier;
                    TIMManager.this.userSig = userSig;
                    startPolling();
                }
                callBack.onSuccess();
            }

            @Override
            public void failed(int code, String desc) {
                callBack.onError(code, desc);
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
            userSig = "";
            poller = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Messages from others arriving (from the poller): they are handed to the listeners on the main thread, in
     * the order the listeners were added, until one returns true.
     */
    void deliver(List<TIMMessage> messages) {
        final List<TIMMessage> arrived = new ArrayList<>(messages);
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(arrived)) {
                        break;
                    }
                }
            }
        });
    }

    /** What a request to the IM service comes to; both run on the main thread. */
    interface Reply {
        void done(JSONObject reply);

        void failed(int code, String desc);
    }

    /** A request to the IM service as the logged-in user, in order with the others, answered on the main thread. */
    void request(final String path, final JSONObject request, final byte[] file, final Reply reply) {
        request(path, loginUser, userSig, request, file, reply);
    }

    private void request(final String path, final String identifier, final String sig, final JSONObject request,
            final Reply reply) {
        request(path, identifier, sig, request, null, reply);
    }

    private void request(final String path, final String identifier, final String sig, final JSONObject request,
            final byte[] file, final Reply reply) {
        if (identifier.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    reply.failed(ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject answer = ImCloud.call(context, path, identifier, sig, request, file);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            reply.done(answer);
                        }
                    });
                } catch (final ImCloud.Failure failure) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            reply.failed(failure.code, failure.getMessage());
                        }
                    });
                }
            }
        });
    }

    /** Uploads local files of a message to the service, on the request thread; the URL the file is served under. */
    String upload(String path) throws ImCloud.Failure {
        try {
            return ImCloud.call(context, "im/upload", loginUser, userSig, null, read(path)).getString("url");
        } catch (IOException ex) {
            throw new ImCloud.Failure(ERR_IO, "cannot read " + path + ": " + ex);
        }
    }

    /** Runs work on the request thread (after the requests before it). */
    void onRequestThread(Runnable work) {
        io.execute(work);
    }

    /** Fetches what the service holds for the logged-in user while this login lasts. */
    private void startPolling() {
        final String identifier = loginUser;
        final String sig = userSig;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isCurrentPoller(Thread.currentThread())) {
                    long pause = POLL_INTERVAL;
                    try {
                        JSONArray msgs = ImCloud.call(context, "im/poll", identifier, sig, null, null)
                                .getJSONArray("msgs");
                        List<TIMMessage> arrived = new ArrayList<>();
                        for (int i = 0; msgs != null && i < msgs.size(); i++) {
                            arrived.add(TIMMessage.fromService(msgs.getJSONObject(i), identifier));
                        }
                        if (!arrived.isEmpty() && isCurrentPoller(Thread.currentThread())) {
                            deliver(arrived);
                        }
                    } catch (ImCloud.Failure failure) {
                        pause = 1000;
                    }
                    try {
                        Thread.sleep(pause);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        }, "TIM-poll");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    private synchronized boolean isCurrentPoller(Thread thread) {
        return poller == thread;
    }

    /** Runs on the main thread, after the caller returns. */
    void post(Runnable runnable) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    /** Reads a local file (or a URL) off the main thread and hands the bytes over on it. */
    void readBytes(final String path, final TIMValueCallBack<byte[]> callBack) {
        io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] data = read(path);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(data);
                        }
                    });
                } catch (final IOException | RuntimeException ex) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(ERR_IO, "cannot read " + path + ": " + ex);
                        }
                    });
                }
            }
        });
    }

    /** Copies a local file (or a URL) to target off the main thread and reports on it. */
    void copy(final String source, final String target, final TIMCallBack callBack) {
        io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = read(source);
                    FileOutputStream out = new FileOutputStream(target);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess();
                        }
                    });
                } catch (final IOException | RuntimeException ex) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(ERR_IO, "cannot copy " + source + " to " + target + ": " + ex);
                        }
                    });
                }
            }
        });
    }

    /** An id for a sent file, safe as a file name. */
    static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static byte[] read(String path) throws IOException {
        if (path == null) {
            throw new IOException("no path");
        }
        InputStream in = path.startsWith("http://") || path.startsWith("https://")
                ? new URL(path).openStream() : new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
