/*
 * Process-wide event bus with one lazily created instance and two separate channels. A serialized
 * PublishSubject is read through getObservable and fed by postSubjectEvent, postSticky and
 * postEventDelayed; a serialized PublishProcessor is read through getFlowable and fed only by
 * postEvent, so an event posted on one channel never reaches the other. A post made while its
 * channel has no subscribers is dropped. Sticky events are kept one per runtime class, so
 * getStickyObservable can hand the latest to a late subscriber; the static create helpers add
 * action-name filtering and main-thread delivery.
 */
package com.renvivex.swstclient.module.base.component;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 事件总线
 *
 */
public class RxEventBus {
    /**
     * Serialized so several threads can call onNext without overlapping signals.
     */
    private final Subject subject;
    private final FlowableProcessor processor;
    /**
     * Latest sticky event per class; the synchronized blocks around it keep the read and merge in
     * getStickyObservable atomic against postSticky.
     */
    private final Map<Class<?>, Object> stickyEvents;
    /**
     * Pending delayed posts, keyed by the posted object's equals/hashCode; a plain HashMap whose
     * entries stay after the delay fires, until disposeSticky removes them.
     */
    private final Map<Object, Disposable> disposables;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built bus.
     */
    private static volatile RxEventBus instance;

    private RxEventBus() {
        this.subject = PublishSubject.create().toSerialized();
        this.processor = PublishProcessor.create().toSerialized();
        this.stickyEvents = new ConcurrentHashMap<>();
        this.disposables = new HashMap<>();
    }

    /**
     * Errors are not delayed behind queued items, and the main-thread hop buffers 512 items; with
     * no action names given, nothing passes the filter.
     */
    public static <T extends BaseAction> Flowable<T> createFlowable(Class<T> clazz, String... actionNames) {
        return getInstance()
                .getFlowable(clazz)
                .filter(new ActionNameFilter(actionNames))
                .observeOn(AndroidSchedulers.mainThread(), false, 512);
    }

    /**
     * Same filtering as createFlowable, but on the subject channel, so it receives
     * postSubjectEvent, postSticky and delayed posts.
     */
    public static <T extends BaseAction> Observable<T> createObservable(Class<T> clazz, String... actionNames) {
        return getInstance()
                .getObservable(clazz)
                .filter(new ActionNameFilter(actionNames))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * observe, toObservable, wrap, getDefault and post are the names the screens use for
     * createObservable, createParamsConsumer, getInstance and postSubjectEvent.
     */
    public static <T extends BaseAction> Observable<T> observe(Class<T> clazz, String... actionNames) {
        return createObservable(clazz, actionNames);
    }

    public static <T extends BaseAction> Observable<T> toObservable(Class<T> clazz, String... actionNames) {
        return createObservable(clazz, actionNames);
    }

    public static <E extends BaseAction> Consumer<E> wrap(Consumer consumer) {
        return createParamsConsumer(consumer);
    }

    public static RxEventBus getDefault() {
        return getInstance();
    }

    public void post(Object value) {
        postSubjectEvent(value);
    }

    /**
     * Adapts an untyped consumer to a typed one; an exception it throws travels to the caller's
     * stream as an error.
     */
    public static <E extends BaseAction> Consumer<E> createParamsConsumer(Consumer consumer) {
        return param -> {
            consumer.accept(param);
        };
    }

    @SuppressWarnings("unchecked")
    private static void emitCast(Class clazz, Object value, ObservableEmitter emitter) throws Exception {
        // The cast cannot fail for values from stickyEvents, because each is stored under its own
        // class.
        emitter.onNext(clazz.cast(value));
    }

    public static RxEventBus getInstance() {
        // Reads the volatile field once; the lock is taken only while no instance exists yet.
        RxEventBus bus = instance;
        if (bus == null) {
            synchronized(RxEventBus.class) {
                bus = instance;
                if (bus == null) {
                    bus = new RxEventBus();
                    instance = bus;
                }
            }
        }
        return bus;
    }

    public <T> Disposable subscribe(Class<T> clazz, Predicate<T> filter, Consumer<T> consumer) {
        // No scheduler change, so the consumer runs on the thread that posted the event.
        return getObservable(clazz).filter(filter).subscribe(consumer);
    }

    public <T> Disposable subscribeFlowable(Class<T> clazz, Predicate<T> filter, Consumer<T> consumer) {
        return getFlowable(clazz).filter(filter).subscribe(consumer);
    }

    public <T> T getSticky(Class<T> type) {
        synchronized(this.stickyEvents) {
            // Lookup is by exact class: a sticky posted as a subclass instance is not found
            // through its superclass, and a missing entry returns null.
            return type.cast(this.stickyEvents.get(type));
        }
    }

    public void postSubjectEvent(Object value) {
        // A PublishSubject keeps nothing, so an event posted with no observers is lost.
        if (this.subject.hasObservers()) {
            this.subject.onNext(value);
        }

    }

    public void postEventDelayed(Object obj, long delay) {
        if (this.subject.hasObservers()) {
            // The delay runs on RxJava's computation scheduler, and the event is emitted then even
            // if every observer has left; observers are checked only at posting time.
            Disposable disposable = Observable.just(obj)
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .doOnNext(value -> subject.onNext(value))
                    .subscribe();
            // One handle is kept per key, so a later delayed post of an equal object replaces the
            // stored handle.
            this.disposables.put(obj, disposable);
        }

    }

    public void postSticky(Object value) {
        synchronized(this.stickyEvents) {
            // Stored before emitting, so getStickyObservable called from an observer already sees
            // it; a null value throws on getClass.
            this.stickyEvents.put(value.getClass(), value);
        }

        this.postSubjectEvent(value);
    }

    public void postEvent(Object value) {
        // Only subscribers of getFlowable or createFlowable can receive this.
        if (this.processor.hasSubscribers()) {
            this.processor.onNext(value);
        }

    }

    public void disposeSticky(Object obj) {
        // Acts on delayed-post handles, not on stickyEvents: postEventDelayed(e, 500) followed by
        // this within 500 ms means e is never emitted; an unknown key does nothing.
        if (this.disposables.containsKey(obj)) {
            this.disposables.get(obj).dispose();
            this.disposables.remove(obj);
        }

    }

    public void clearSticky() {
        synchronized(this.stickyEvents) {
            this.stickyEvents.clear();
        }
    }

    public <T> T removeSticky(Class<T> value) {
        synchronized(this.stickyEvents) {
            // Returns the removed event, or null if none was stored for that class.
            return value.cast(this.stickyEvents.remove(value));
        }
    }

    public <T> Flowable<T> getFlowable(Class<T> type) {
        // ofType keeps items that are instances of type and casts them.
        return this.processor.ofType(type);
    }

    public <T> Observable<T> getObservable(Class<T> type) {
        return this.subject.ofType(type);
    }

    public <T> Observable<T> getStickyObservable(Class<T> clazz) {
        synchronized(this.stickyEvents) {
            Observable observable = this.subject.ofType(clazz);
            Object event = this.stickyEvents.get(clazz);
            // The sticky event is read now, not at subscription; the live stream is subscribed
            // first, then the stored event is emitted, so postSticky(a) before this call gives a
            // subscriber a, then later live events of that class.
            return event != null ? observable.mergeWith(Observable.create(emitter -> emitCast(clazz, event, emitter))) : observable;
        }
    }

}
