/*
 * Builds a RetryConfig from a ConfigSource and JSON, and may throw JSONException.
 */
package app.config;

import org.json.JSONException;
import org.json.JSONObject;

import configsource.ConfigSource;

public interface ConfigParser {
    RetryConfig parse(ConfigSource configSource, JSONObject config) throws JSONException;
}
