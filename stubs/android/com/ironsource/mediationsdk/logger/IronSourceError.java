// Stand-in for the IronSource mediation SDK (not served here): the error a failed load or show reports.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    public IronSourceError(int errorCode, String errorMessage) {
    }
}
