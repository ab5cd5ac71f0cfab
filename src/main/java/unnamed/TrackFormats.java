/*
 * Builds the format from the builder and passes it straight to the output's format method.
 */
package unnamed;

/**
 * Helpers that hand formats to a TrackOutput.
 */
public final class TrackFormats {
    public static void writeFormat(FormatBuilder builder, TrackOutput output) {
        output.format(builder.build());
    }
}
