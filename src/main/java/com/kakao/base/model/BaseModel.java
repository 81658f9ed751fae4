package com.kakao.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 모델의 기본 클래스. 등록된 {@link ModelListener} 에게 변경을 알린다.
 * The listener list is transient and created on first use, so Gson neither writes it nor needs a
 * constructor to have run.
 */
public class BaseModel {
    private transient List<ModelListener> listeners;

    public interface ModelListener<T> {
        void onUpdated(T model, ModelParam param);
    }

    public synchronized void addListener(ModelListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ModelListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies every listener in the order added. A copy is walked, so a listener may add or
     * remove listeners while it is notified.
     */
    @SuppressWarnings("unchecked")
    public void update() {
        List<ModelListener> copy;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            copy = new ArrayList<>(listeners);
        }
        for (ModelListener listener : copy) {
            listener.onUpdated(this, null);
        }
    }
}
