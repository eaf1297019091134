/*
 * Base for components that listen on RxEventBus: subclasses build filtered BaseAction streams
 * through the helpers and collect their subscriptions in mCompositeDisposable. Subscriptions are
 * made when the component is built, and removeObserver drops them all.
 */
package com.renvivex.swstclient.module.base.component;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public abstract class BaseComponent implements ActionObserver {
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BaseComponent() {
        // Called from the constructor, so a subclass's own field initializers have not run yet
        // inside registerObserver, although mCompositeDisposable is already set.
        registerObserver();
    }

    protected <T extends BaseAction> Flowable<T> createDefaultFlowable(Class<T> clazz, String... actionNames) {
        return RxEventBus.createFlowable(clazz, actionNames);
    }

    protected <T extends BaseAction> Observable<T> createDefaultObservable(Class<T> clazz, String... actionNames) {
        return RxEventBus.createObservable(clazz, actionNames);
    }

    protected <E extends BaseAction> Consumer<E> createDefaultParamsConsumer(Consumer consumer) {
        return RxEventBus.createParamsConsumer(consumer);
    }

    @Override
    public void removeObserver() {
        // clear(), unlike dispose(), disposes current subscriptions but leaves the container
        // usable, so registering again after this still works.
        mCompositeDisposable.clear();
    }
}
