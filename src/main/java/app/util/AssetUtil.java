/*
 * Reads a text asset into one string, joining its lines with no separator and trimming both ends.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {
    public static String readAsset(Context ctx, String assetFile) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = ctx.getAssets();
        try {
            InputStreamReader in = new InputStreamReader(am.open(assetFile));
            BufferedReader bufRead = new BufferedReader(in);
            String line;
            while ((line = bufRead.readLine()) != null) {
                // readLine strips line terminators, so an asset holding "a\nb" comes back as "ab".
                sb.append(line);
            }
            bufRead.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure any partial text is discarded, so the caller gets "" rather than a
            // fragment.
            sb.delete(0, sb.length());
        }
        return sb.toString().trim();
    }
}
