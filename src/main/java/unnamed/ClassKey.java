/*
 * Wraps a Class as a key whose equality and hash come only from the wrapped class, and whose
 * string form notes that Kotlin reflection is not available.
 */
package unnamed;

public final class ClassKey implements ClassContainer {

    public final Class type;

    public ClassKey(Class type) {
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ClassKey) {
            Class thatType = ((ClassKey) other).type;
            return this.type.equals(thatType);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public final String toString() {
        return type.toString() + " (Kotlin reflection is not available)";
    }
}
