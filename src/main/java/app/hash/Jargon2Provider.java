/*
 * Lazily creates one native Jargon2 backend and shares it through the enum's single instance.
 */
package app.hash;

import com.kosprov.jargon2.nativeri.backend.NativeRiJargon2Backend;
import com.kosprov.jargon2.spi.Jargon2Backend;

public enum Jargon2Provider {
    INSTANCE;

    private volatile Jargon2Backend backend;

    public Jargon2Backend getBackend() {
        if (backend == null) {
            backend = new NativeRiJargon2Backend();
        }
        return backend;
    }
}
