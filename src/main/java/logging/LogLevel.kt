/*
 * ClashManager sends the name lowercased, as info or silent.
 */
package logging

/** Log level of the proxy core, set through the Session override. */
enum class LogLevel {
    Info,
    Silent
}
