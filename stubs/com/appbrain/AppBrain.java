// Stand-in for the AppBrain SDK entry point (the ad service is not rebuilt and no registry here
// serves the SDK): initialising it starts nothing.
package com.appbrain;

import android.content.Context;

public class AppBrain {

    public static void init(Context context) {
    }
}
