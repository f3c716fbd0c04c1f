/*
 * Callback that receives either a non-null loaded result or a failure signal with no details.
 */
package home.rank;

import io.reactivex.annotations.NonNull;

public interface LoadCallback<T> {
    void onSuccess(@NonNull T t);

    void onError();
}
