/*
 * Reads a whole file from the app's assets into a String by copying it through an in-memory buffer
 * in 1024-byte chunks. On failure it returns null instead of throwing.
 */
package wl.com.baselib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {


    public static String getStringFromAsset(Context context, String filename)
    {
        InputStream is = null;
        String result = null;
        try
        {
            is = context.getAssets().open(filename);
            if ((is != null))
            {
                byte[] bytes = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true)
                {
                    // Each read returns up to 1024 bytes, or -1 at the end of the stream. Only the
                    // count actually read is written out.
                    int length = is.read(bytes);
                    if (length == -1)
                        break;
                    byteArrayOutputStream.write(bytes, 0, length);
                }
                is.close();
                byteArrayOutputStream.close();
                // Decoded with the platform default charset, which is UTF-8 on Android.
                result = new String(byteArrayOutputStream.toByteArray());
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // Also closes the stream when a read throws before the close inside the loop is
            // reached.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Null when the asset cannot be opened or read, so callers must check for it.
        return result;
    }

}
