// Stand-in for the IronSource mediation SDK (not served here): the integration check only records.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration");
    }
}
