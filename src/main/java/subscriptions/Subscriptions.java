package subscriptions;

import rx.Subscription;
import rx.functions.Action0;

public final class Subscriptions {
    private static final EmptySubscription UNSUBSCRIBED = new EmptySubscription();

    /**
     * Returns a new BooleanSubscription each call, and it is still active.
     */
    public static Subscription empty() {
        return BooleanSubscription.create();
    }

    public static Subscription create(Action0 a) {
        return BooleanSubscription.create(a);
    }

    /**
     * It is stateless and always reports unsubscribed, so one shared instance serves every caller
     * of unsubscribed().
     */
    static final class EmptySubscription implements Subscription {
        @Override
        public final void unsubscribe() {
        }

        @Override
        public final boolean isUnsubscribed() {
            return true;
        }
    }

    /**
     * Returns a {@link Subscription} to which nothing has been done and {@link Subscription#isUnsubscribed} returns
     * {@code true}.
     * 
     * @return {@link Subscription}
     */
    public static Subscription unsubscribed() {
        return UNSUBSCRIBED;
    }
}
