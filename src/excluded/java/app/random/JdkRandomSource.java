/*
 * Adapts a java.util.Random supplied by subclasses through getRandom(), taking each raw long
 * straight from its nextLong().
 */
package app.random;

import java.util.Random;

public abstract class JdkRandomSource extends RandomSource {
    public abstract Random getRandom();

    @Override
    public final long nextRawLong() {
        return getRandom().nextLong();
    }

    public JdkRandomSource() {
        super(0);
    }
}
