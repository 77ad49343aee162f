package com.lib.sdk.talking_data;

public final class R {
}
