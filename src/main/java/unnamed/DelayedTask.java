/*
 * Retries only when no newer source has replaced this one and the player is not released; a stale
 * generation, such as 3 after the player moved to 4, does nothing.
 */
package unnamed;

/** BreezePlayer's retry (kind 2, the only kind): prepares the same source again while its generation is current. */
public final class DelayedTask implements Runnable {
    public final int generation;
    public final BreezePlayer player;

    public DelayedTask(int generation, int kind, BreezePlayer player) {
        this.generation = generation;
        this.player = player;
    }

    @Override
    public void run() {
        if (generation == player.generation && !player.released) player.player.prepare();
    }
}
