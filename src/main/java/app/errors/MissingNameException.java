package app.errors;

/**
 * An error to show to the user, given as a string resource id.
 */
public class MissingNameException extends RuntimeException {

    private final int messageId;

    public MissingNameException(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
