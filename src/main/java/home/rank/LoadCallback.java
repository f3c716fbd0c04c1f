package home.rank;

import f.a.t0.f_2;

public interface LoadCallback<T> {
    /**
     * onError carries no cause, so the throwable is never passed on.
     */
    void onSuccess(@f_2 T t);

    void onError();
}
