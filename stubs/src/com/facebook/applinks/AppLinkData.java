// Stand-in for the Facebook SDK's com.facebook.applinks.AppLinkData: there is never a deferred app
// link, so the handler is told null (as the real SDK does when none exists).
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() { }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        // Answered at once on the caller's thread; the real SDK answers on a background thread.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
