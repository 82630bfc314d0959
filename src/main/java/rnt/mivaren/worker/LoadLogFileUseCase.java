/*
 * Holds the Android Context supplied at construction; it has no other behavior.
 */
package rnt.mivaren.worker;

import android.content.Context;

public class LoadLogFileUseCase {
    public final Context context;

    public LoadLogFileUseCase(Context context) {
        this.context = context;
    }
}
