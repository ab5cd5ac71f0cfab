package unnamed;

/** An alert of the torrent session in its project-side wrapper. */
public interface WrappedAlert {
}
