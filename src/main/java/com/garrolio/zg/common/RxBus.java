package com.garrolio.zg.common;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Event bus on rx Subjects: every register gets its own subject under the tag, and post hands the
 * event to all subjects of that tag on the posting thread (keys in RxBusKey).
 */
public class RxBus {

    private static RxBus instance;

    /**
     * Each tag maps to one subject per register call.
     */
    private final ConcurrentHashMap<String, List<Subject>> subjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static synchronized RxBus get() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public <T> Observable<T> register(String tag, Class<T> clazz) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        // A PublishSubject passes on only events posted after subscribe; nothing earlier is
        // replayed.
        Subject<T, T> subject = PublishSubject.create();
        list.add(subject);
        return subject;
    }

    public void unregister(String tag, Observable<?> observable) {
        List<Subject> list = subjects.get(tag);
        if (list != null && observable != null) {
            // Removed by identity; the observable given must be the one register returned.
            list.remove(observable);
            if (list.isEmpty()) {
                // Drops the tag once no subscriber is left, so later posts to it go nowhere.
                subjects.remove(tag);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void post(String tag, Object content) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            // The copy-on-write list lets a subscriber unregister during a post without disturbing
            // this loop.
            for (Subject subject : list) {
                subject.onNext(content);
            }
        }
    }
}
