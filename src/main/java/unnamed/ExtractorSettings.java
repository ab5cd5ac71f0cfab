/*
 * Mutable holder of two integers that the container readers read.
 */
package unnamed;

/**
 * Settings for the container readers: TS parser flags and the bytes searched for TS timestamps.
 */
public final class ExtractorSettings {
    public int parserFlags;
    public int searchBytes;
}
