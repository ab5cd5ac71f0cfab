/*
 * The synchronized get means concurrent first calls ask the provider once; the provider is dropped
 * afterwards, which marks the value as computed even when it is null.
 */
package unnamed;

/** Asks its provider once, on the first get(), and returns that value from then on. */
public final class LazyProvider implements ValueProvider {
    private ValueProvider provider;
    private Object value;

    public LazyProvider(ValueProvider provider) {
        this.provider = provider;
    }

    @Override
    public synchronized Object get() {
        if (provider != null) {
            // If provider.get throws, provider is still set, so the next call asks again.
            value = provider.get();
            provider = null;
        }
        return value;
    }
}
