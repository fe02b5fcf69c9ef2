package app.errors;

import java.io.File;

/**
 * A write to a file or folder was refused; the caller may ask for access to it and retry.
 */
public class AccessDeniedException extends RuntimeException {

    private final File file;

    public AccessDeniedException(File file) {
        super(String.valueOf(file));
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
