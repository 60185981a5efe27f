/*
 * App-wide constants: a design width, directory paths under the external storage root, a
 * preferences name and a mutable log level. The paths are computed once, when the class is loaded.
 */
package wl.com.baselib.app;

import android.os.Environment;

public class AppConfig {
  public static final float DESIGN_WIDTH = 375f;

  public final static String BASE_DIR = Environment.getExternalStorageDirectory() + "/huaren_app";
  public final static String PICTURE_DIR = BASE_DIR + "/picture";
  public final static String CRASH_DIR = BASE_DIR + "/crash";
  public final static String EXTRA_PROVIDER_FILE = BASE_DIR + "/provider_file";
  public final static String DOWNLOAD_DIR = BASE_DIR + "/download";
  public final static String PREFERENCE_NAME = "huaren_user_data";

  public static int LOG_LEVEL = 10;

}
