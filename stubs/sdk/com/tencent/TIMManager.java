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
 * The IM session of this process. For now everything stays in the process: login succeeds for any user with a
 * signature and is remembered, groups and profiles are kept by TIMGroupManager and TIMFriendshipManager,
 * conversations keep their messages in memory. Every callback comes on the main thread.
 * <p>
 * A backend can be attached later at two points: where TIMConversation.sendMessage accepts a message, and
 * {@link #deliver}, which takes the messages that arrive from others and hands them to the TIMMessageListeners.
 * <p>
 * Error codes of this stand-in: {@link #ERR_NOT_LOGGED_IN}, {@link #ERR_INVALID_PARAMETERS},
 * {@link #ERR_NOT_GROUP_MEMBER}, {@link #ERR_IO}.
 */
public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_IO = 6022;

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

    /** Logs the user in (replacing any earlier login) when the user has an identifier and a signature. */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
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
        loginUser = identifier;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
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

    /**
     * Messages from others arriving in a conversation (the entry point for a backend): they are kept in the
     * conversation and handed to the listeners on the main thread, in the order the listeners were added, until
     * one returns true.
     */
    void deliver(TIMConversationType type, String peer, String sender, TIMUserProfile senderProfile,
            List<TIMMessage> messages) {
        TIMConversation conversation = getConversation(type, peer);
        for (TIMMessage message : messages) {
            message.received(conversation, sender, senderProfile);
            conversation.add(message);
        }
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

    private static byte[] read(String path) throws IOException {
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
