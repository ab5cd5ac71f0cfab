package unnamed;

/** libtorrent listen socket types by swigValue. */
public enum SocketKind {
    TCP(0), UTP(3), UNKNOWN(-1);

    public final int swigValue;

    SocketKind(int swigValue) {
        this.swigValue = swigValue;
    }
}
