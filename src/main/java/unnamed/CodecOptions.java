// Extra options of a codec configuration.
package unnamed;

public final class CodecOptions {
}
