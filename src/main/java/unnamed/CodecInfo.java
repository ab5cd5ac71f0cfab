// Describes the decoder a codec configuration is for.
package unnamed;

public final class CodecInfo {
}
