package subscriptions;

import rx.Subscription;
import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unsubscribing the composite unsubscribes every child once. Children added afterwards are
 * unsubscribed at once.
 */
public final class CompositeSubscription implements Subscription {

    /**
     * Lazily initialized via `synchronized(this)`. When unsubscribed, set to `null`.
     */
    private Set<Subscription> subscriptions;

    /**
     * Once `true`, the subscription is done. This is used to avoid obtaining locks.
     */
    public volatile boolean unsubscribed;

    /**
     * Constructs an empty CompositeSubscription.
     */
    public CompositeSubscription() {
    }

    @Override
    public final void unsubscribe() {
        if (!unsubscribed) {
            Collection<Subscription> toUnsubscribe;
            synchronized (this) {
                // Recheck under the lock so only the thread that flips the flag takes the set. The
                // set is detached so its children run outside the lock.
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                toUnsubscribe = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            _unsubscribeFromAll(toUnsubscribe);
        }
    }

    @Override
    public final boolean isUnsubscribed() {
        return unsubscribed;
    }

    public final void add(Subscription s) {
        // A null s throws NullPointerException here. A child that is already unsubscribed is never
        // stored.
        if (s.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        // The HashSet keeps one entry per child, so adding the same child twice
                        // stores it once.
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Remove a subscription from this composite and unsubscribe the subscription.
     * @param s the subscription to remove
     */
    public final void remove(Subscription s) {
        // Only a child still in the set is unsubscribed. Removing an unknown child, or removing
        // after the composite finished, does nothing.
        if (!unsubscribed) {
            boolean unsubscribe = false;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                unsubscribe = subscriptions.remove(s);
            }

            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it
                s.unsubscribe();
            }
        }
    }

    private static void _unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        // Every child is tried even if earlier ones throw. The errors are gathered and passed to
        // Exceptions.throwIfAny only after the loop.
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }
}
