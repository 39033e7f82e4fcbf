package errors;

/** Base of the login sheet's error states; message is the text shown to the user. */
public abstract class ErrorType {
    public final Object message;

    protected ErrorType(Object message) {
        this.message = message;
    }
}
