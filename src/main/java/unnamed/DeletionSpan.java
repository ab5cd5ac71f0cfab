package unnamed;

/**
 * Marks cue text that is removed before the cue is shown (text of hidden styles).
 */
public final class DeletionSpan {
}
