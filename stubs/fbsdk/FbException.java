// Stand-in for Facebook sign-in's error.
package fbsdk;

public class FbException extends RuntimeException {
    public FbException(String message) {
        super(message);
    }
}
