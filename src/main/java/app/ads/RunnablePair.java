/*
 * Holds two callbacks, onShown and onDismissed; both fields stay public and reassignable.
 */
package app.ads;

public class RunnablePair {
    public Runnable onShown;
    public Runnable onDismissed;

    public RunnablePair(Runnable onShown, Runnable onDismissed) {
        this.onShown = onShown;
        this.onDismissed = onDismissed;
    }
}
