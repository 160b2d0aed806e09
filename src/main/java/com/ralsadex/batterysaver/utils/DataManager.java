package com.ralsadex.batterysaver.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

/**
 * The app's event bus. Each class of posted object has its own stream, and a subscriber that
 * comes later still gets the latest object of its class.
 */
public class DataManager {
    private static final DataManager instance = new DataManager();

    private final Map<Class<?>, Subject<Object, Object>> subjects = new ConcurrentHashMap<>();

    public static DataManager getInstance() {
        return instance;
    }

    private DataManager() {
    }

    private synchronized Subject<Object, Object> subjectOf(Class<?> cls) {
        Subject<Object, Object> subject = subjects.get(cls);
        if (subject == null) {
            subject = BehaviorSubject.create().toSerialized();
            subjects.put(cls, subject);
        }
        return subject;
    }

    public void post(Object event) {
        subjectOf(event.getClass()).onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> cls) {
        return subjectOf(cls).ofType(cls);
    }
}
