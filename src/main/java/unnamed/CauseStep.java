/*
 * Steps from a throwable to its cause; paired with ChainSequence it yields a throwable and its
 * causes, ending when getCause returns null.
 */
package unnamed;

import java.util.function.UnaryOperator;

/**
 * The step of a cause chain: a throwable's cause.
 */
public final class CauseStep implements UnaryOperator<Object> {
    @Override
    public Object apply(Object throwable) {
        return ((Throwable) throwable).getCause();
    }
}
