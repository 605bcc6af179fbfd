// Replacement for the outside reactive observer that the permission request reports to.
package rx;

public interface ResultObserver<T> {
    void accept(T value) throws Exception;
}
