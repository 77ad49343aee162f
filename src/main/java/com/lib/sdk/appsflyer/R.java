package com.lib.sdk.appsflyer;

public final class R {
}
