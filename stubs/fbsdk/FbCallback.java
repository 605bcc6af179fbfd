// Stand-in for Facebook sign-in's callback.
package fbsdk;

public interface FbCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FbException error);
}
