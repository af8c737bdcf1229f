// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (not the library's code). The
// stand-in SDK has no attribution data, so nothing calls it.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
