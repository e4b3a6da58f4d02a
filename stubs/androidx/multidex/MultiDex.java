package androidx.multidex;

import android.content.Context;

/**
 * Stand-in for AndroidX's MultiDex: the platform loads secondary dex files itself, so there is
 * nothing to install.
 */
public class MultiDex {

    public static void install(Context context) {
    }
}
