package cn.dratavik.icard.rx.rxBus;

/**
 * Thread on which RxBus calls a {@link Subscribe} method.
 */
public enum ThreadMode {
    /** The posting thread. */
    POSTING,
    /** The main (UI) thread: directly when posted there, otherwise through its looper. */
    MAIN,
    /** A pool thread when posted from the main thread, otherwise the posting thread. */
    BACKGROUND,
    /** Always a pool thread. */
    ASYNC
}
