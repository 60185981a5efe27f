/*
 * A stateless RandomSource that forwards draws to the shared RandomSource.PLATFORM_SOURCE, which
 * is chosen once by SDK level. Serialization goes through a proxy: writeReplace writes
 * SerializedRandomSource.INSTANCE, whose readResolve returns RandomSource.DEFAULT_INSTANCE.
 * Deserialized copies therefore collapse into the one default object.
 */
package app.random;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class DelegatingRandomSource extends RandomSource implements Serializable {
    private final void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {

        // Rejects any stream that tries to rebuild this class directly; only the proxy path is
        // accepted.
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }

    private final Object writeReplace() {
        return SerializedRandomSource.INSTANCE;
    }

    @Override
    public final long nextBoundedLong() {
        return RandomSource.PLATFORM_SOURCE.nextBoundedLong();
    }

    @Override
    public final long nextRawLong() {
        return RandomSource.PLATFORM_SOURCE.nextRawLong();
    }

    public final int nextInt2() {
        return RandomSource.PLATFORM_SOURCE.getRandom().nextInt(2147418113 - 1);
    }

    @Override
    public final long nextLongSafe() {
        throw null;
    }

    public DelegatingRandomSource() {
        super(0);
    }
}
