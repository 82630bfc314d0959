/*
 * Stand-in for the SSTP client module melvizo.osc (a renamed Open SSTP Client): where the client
 * keeps its settings. The app writes the connection settings there before starting the service.
 */
package melvizo.osc;

import android.content.Context;
import android.content.SharedPreferences;

public final class SSTPConfigurationUtil {
    private static final String FILE_NAME = "osc_preferences";

    private SSTPConfigurationUtil() {
    }

    /** The SSTP client's settings. */
    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
