/*
 * Item moves through these in order, and setAliveState returns it to ALIVE.
 */
package galaxys4.galaxys4lwp;

/**
 * Life of an Item: ALIVE while it drifts, DYING after a tap hits it, DEAD once dying is over and
 * the engine may pop and respawn it.
 */
public enum State {
	ALIVE, DYING, DEAD
}
