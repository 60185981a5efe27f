/*
 * Holds the single profile kind the profile manager is asked to create.
 */
package types

/** Kind of a proxy profile; the app only makes File profiles (a config.yaml written by itself). */
enum class ProfileType {
    File
}
