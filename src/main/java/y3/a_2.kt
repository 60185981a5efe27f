package y3

/**
 * Slot of a configuration override of the proxy core (callers also name it slots.OverrideSlot).
 * Session lasts while the process lives.
 */
enum class a_2 {
    Session
}
