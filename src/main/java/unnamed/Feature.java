/*
 * Identifies a reported feature by an integer id; equality and hash use only that id, so sets keep
 * one entry per id.
 */
package unnamed;

/** A feature whose use is reported, known by its id. */
public final class Feature {
    public final int id;

    public Feature(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Feature && ((Feature) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
