/*
 * Pairs a nullable fid with a nullable authToken as a value type.
 */
package firebase

data class FirebaseInstallationId(val fid: String?, val authToken: String?)
