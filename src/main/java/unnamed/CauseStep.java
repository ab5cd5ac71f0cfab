// The step of a cause chain: a throwable's cause.
package unnamed;

import java.util.function.UnaryOperator;

public final class CauseStep implements UnaryOperator<Object> {
    @Override
    public Object apply(Object t) {
        return ((Throwable) t).getCause();
    }
}
