/*
 * ClashManager hands the core each slot's ordinal, 0 for Session.
 */
package slots

/**
 * Slot of a configuration override of the proxy core.
 * Session lasts while the process lives.
 */
enum class OverrideSlot {
    Session
}
