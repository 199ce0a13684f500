/*
 * Holds one current Subscription. set swaps in a new one and unsubscribes the one it replaced, and
 * after unsubscribe any later set is unsubscribed at once. The flag and the subscription sit in
 * one immutable SerialState, swapped by compareAndSet in retry loops so they always change
 * together.
 */
package subscriptions;

import rx.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class SerialSubscription implements Subscription {

    /**
     * Composite state.
     */
    private static final class SerialState {
        final boolean unsubscribed;
        final Subscription subscription;

        SerialState(boolean u, Subscription s) {
            this.unsubscribed = u;
            this.subscription = s;
        }
    }

    /**
     * Starts from an empty BooleanSubscription so unsubscribe always has a non-null subscription
     * to call.
     */
    final AtomicReference<SerialState> state = new AtomicReference<SerialState>(new SerialState(false, Subscriptions.empty()));

    public SerialSubscription() {
    }

    @Override
    public final void unsubscribe() {
        AtomicReference<SerialState> localState = this.state;
        for (;;) {
            SerialState oldState = localState.get();
            if (oldState.unsubscribed) {
                return;
            }
            SerialState newState = new SerialState(true, oldState.subscription);
            // Only the thread whose swap succeeds unsubscribes the held subscription, so that call
            // runs once.
            if (localState.compareAndSet(oldState, newState)) {
                oldState.subscription.unsubscribe();
                return;
            }
        }
    }

    public final void set(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        AtomicReference<SerialState> localState = this.state;
        for (;;) {
            SerialState oldState = localState.get();
            if (oldState.unsubscribed) {
                subscription.unsubscribe();
                return;
            }
            SerialState newState = new SerialState(oldState.unsubscribed, subscription);
            if (localState.compareAndSet(oldState, newState)) {
                // The replaced subscription is unsubscribed only after the swap succeeds, with no
                // lock held.
                oldState.subscription.unsubscribe();
                return;
            }
        }
    }

    @Override
    public final boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }
}
