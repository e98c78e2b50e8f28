package org.xutils.common;

/**
 * Stand-in for xUtils3's Callback: the request callback, the handle a request returns (the app
 * never cancels one) and the cancel exception of onCancelled's signature.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback: the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface Cancelable {
    }

    class CancelledException extends RuntimeException {
    }
}
