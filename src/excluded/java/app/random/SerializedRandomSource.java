/*
 * Serialization proxy for DelegatingRandomSource. It carries no data, and readResolve swaps it for
 * RandomSource.DEFAULT_INSTANCE.
 */
package app.random;

import java.io.Serializable;

public final class SerializedRandomSource implements Serializable {
    private static final long serialVersionUID = 0L;
    public static final SerializedRandomSource INSTANCE = new SerializedRandomSource();

    private final Object readResolve() {
        return RandomSource.DEFAULT_INSTANCE;
    }
}
