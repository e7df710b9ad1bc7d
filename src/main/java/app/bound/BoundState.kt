package app.bound

/** Marks a state slice that lives in a player's StateEntry. */
interface BoundState
