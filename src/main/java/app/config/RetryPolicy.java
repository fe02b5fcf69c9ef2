/*
 * Exposes a retry delay in milliseconds and a maximum attempt count as one contract.
 */
package app.config;

public interface RetryPolicy {

    int getRetryDelayMs();

    int getMaxAttempts();
}
