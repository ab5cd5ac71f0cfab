package unnamed;

/**
 * Extra options of a codec configuration.
 */
public final class CodecOptions {
}
