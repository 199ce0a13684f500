package subscriptions;

import rx.Subscription;
import rx.functions.Action0;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds at most one unsubscribe callback and runs it at most once. The reference holds null while
 * no callback is set, the callback while active, and the sentinel once unsubscribed.
 */
public final class BooleanSubscription implements Subscription {

    /**
     * Sentinel that marks the unsubscribed state. It is compared by identity, so it must never be
     * passed in as a real callback.
     */
    static final Action0 UNSUBSCRIBED_ACTION = new Action0() {
        @Override
        public final void call() {}
    };

    /**
     * Stores the unsubscribe callback.
     */
    final AtomicReference<Action0> actionRef;

    /**
     * Construct a BooleanSubscription without a pre-set unsubscribe callback action.
     */
    public BooleanSubscription() {
        actionRef = new AtomicReference<Action0>();
    }

    /**
     * Construct a BooleanSubscription with a pre-set unsubscribe callback action.
     * @param action the callback Action0 to call when unsubscribe is called.
     */
    private BooleanSubscription(Action0 action) {
        actionRef = new AtomicReference<Action0>(action);
    }

    /**
     * Creates and returns a BooleanSubscription without a pre-set unsubscribe callback action.
     * @return the new BooleanSubscription instance
     */
    public static BooleanSubscription create() {
        return new BooleanSubscription();
    }

    /**
     * Creates and returns a BooleanSubscription with the given callback action to run when
     * unsubscribe is called.
     * @param onUnsubscribe the callback action to call when unsubscribe is called
     * @return the new BooleanSubscription instance
     */
    public static BooleanSubscription create(Action0 onUnsubscribe) {
        return new BooleanSubscription(onUnsubscribe);
    }

    @Override
    public final void unsubscribe() {
        // A plain read comes first so that repeat calls after unsubscribe skip the write.
        if (actionRef.get() != UNSUBSCRIBED_ACTION) {
            // swap in the sentinel; only the caller that gets the stored action runs it
            Action0 action = actionRef.getAndSet(UNSUBSCRIBED_ACTION);
            // Null means no callback was ever set. The sentinel means another caller already took
            // the action.
            if (action != null && action != UNSUBSCRIBED_ACTION) {
                action.call();
            }
        }
    }

    @Override
    public final boolean isUnsubscribed() {
        return actionRef.get() == UNSUBSCRIBED_ACTION;
    }
}
