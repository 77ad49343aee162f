// Stand-in for the Kochava SDK's com.kochava.android.tracker.EventType: the standard event kinds
// the project reports.
package com.kochava.android.tracker;

public enum EventType {
    Achievement, AddToCart, AddToWishList, CheckoutStart, LevelComplete, Purchase, Rating,
    RegistrationComplete, Search, TutorialComplete, View
}
