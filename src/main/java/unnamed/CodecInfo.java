package unnamed;

/**
 * Describes the decoder a codec configuration is for.
 */
public final class CodecInfo {
}
