package com.pelvobex.southeastasia.sdk;

import android.content.Context;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

/**
 * Description:Kochava数据统计平台的接入<br/>
 */
public class KochavaAPI {

    /**
     * Kochava Feature
     */
    private Feature kTracker;

    public static KochavaAPI kochavaAPI;

    /**
     * Lazy singleton without synchronization; use from one thread.
     */
    public static KochavaAPI getInstance() {
        if (kochavaAPI == null) {
            kochavaAPI = new KochavaAPI();
        }
        return kochavaAPI;
    }

    // Step 1: Initialize Kochava. ------START

    /**
     * APP的初始化时调用
     */
    public void initKochava(Context context, String kochavaAppGuid) {
        // With a null app id the tracker is never created, and every event method below then does
        // nothing.
        if (kochavaAppGuid != null) {
            // Debug logging is turned on globally for the tracker whenever initialization runs.
            Feature.enableDebug(true);
            HashMap<String, Object> initHashMap = new HashMap<String, Object>();
            initHashMap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, kochavaAppGuid);
            // Asks the tracker to request attribution data along with the app id.
            initHashMap.put("request_attribution", true);
            kTracker = new Feature(context, initHashMap);
        }

    }

    // Step 1: Initialize Kochava. ------END


    // Step 2: Track eCommerce Events. ------START

    /**
     * 发送标准事件
     *
     * @param ep
     */
    private void sendEventStandard(EventParameters ep) {
        // Events sent before initKochava, or after it was called with a null id, are dropped
        // without notice.
        if (kTracker != null) {
            if (ep != null) {
                kTracker.eventStandard(ep);
            }
        }
    }

    /**
     * This allows for tracking various achievement events that may occur within the application.
     *
     * @param userId      A unique user identifier specified by the app
     * @param name        A string representing the name of the achievement
     * @param description A string that contains a description of the event that occured.
     */
    public void achievement(String userId, String name, String description) {

        EventParameters etp = new EventParameters(EventType.Achievement);
        etp.userId(userId);
        etp.name(name);
        etp.description(description);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various addtocart events that may occur within the application.
     *
     * @param userId        A unique user identifier specified by the app
     * @param contentItemId A unique item or content identifier specified by the app
     * @param item          A string representing the name of the item added
     * @param quantity      A value representing the number of contentItemId's added.
     * @param description   A string that contains a description of the event that occurred.
     */
    public void addToCard(String userId, String contentItemId, String item, float quantity, String description) {

        EventParameters etp = new EventParameters(EventType.AddToCart);
        etp.userId(userId);
        etp.contentId(contentItemId);
        etp.name(item);
        etp.quantity(quantity);
        etp.description(description);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various addtowishlist events that may occur within the application.
     *
     * @param userId          A unique user identifier specified by the app
     * @param contentItemId   A unique item or content identifier specified by the app
     * @param item            A string representing the name of the item added
     * @param itemAddedFromId A string describing where the item was added from
     */
    public void addToWishList(String userId, String contentItemId, String item, String itemAddedFromId) {

        EventParameters etp = new EventParameters(EventType.AddToWishList);
        etp.userId(userId);
        etp.contentId(contentItemId);
        etp.name(item);
        etp.itemAddedFrom(itemAddedFromId);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various checkoutstart events that may occur within the application.
     *
     * @param userId          A unique user identifier specified by the app
     * @param currency        A string representing the currency units
     * @param description     A string that contains a description of the event that occurred.
     * @param checkoutAsGuest A string specified by the app to determine if the user is checking out as a guest or not.
     */
    public void checkoutStart(String userId, String currency, String description, String checkoutAsGuest) {

        EventParameters etp = new EventParameters(EventType.CheckoutStart);
        etp.userId(userId);
        etp.currency(currency);
        etp.description(description);
        etp.checkoutAsGuest(checkoutAsGuest);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various levelcomplete events that may occur within the application.
     *
     * @param userId A unique user identifier specified by the app
     * @param name   A string representing the name of the level completed
     * @param level  A string representing the level number
     */
    public void levelComplete(String userId, String name, String level) {

        EventParameters etp = new EventParameters(EventType.LevelComplete);
        etp.userId(userId);
        etp.name(name);
        etp.level(level);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various purchase events that may occur within the application.
     *
     * @param userId        A unique user identifier specified by the app
     * @param currency      A string representing the currency units
     * @param price         A value representing the amount of currency that the purchase was
     * @param orderId       A value that is specified by the app to identify the purchase.
     * @param description   A string that contains a description of the event that occured.
     */
    public void purchases(String userId, String currency, float price, String orderId, String description) {

        EventParameters etp = new EventParameters(EventType.Purchase);
        etp.userId(userId);
        etp.currency(currency);
        etp.price(price);
        etp.orderId(orderId);
        etp.description(description);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various rating events that may occur for your content/item/characterItself.
     *
     * @param ratingValue    A value representing a rating value
     * @param maxRatingValue A value representing the max possible rating value
     */
    public void rating(float ratingValue, float maxRatingValue) {

        EventParameters etp = new EventParameters(EventType.Rating);
        etp.ratingValue(ratingValue);
        etp.maxRatingValue(maxRatingValue);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various registrationcomplete events that may occur within the application.
     *
     * @param userId       A unique user identifier specified by the app
     * @param userName     A string representing the name of the user
     * @param referralFrom A string representing an identifier for where the registration came from
     */
    public void registrationComplete(String userId, String userName, String referralFrom) {

        EventParameters etp = new EventParameters(EventType.RegistrationComplete);
        etp.userId(userId);
        etp.userName(userName);
        etp.referralFrom(referralFrom);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking various search events that may occur within the application.
     *
     * @param searchTerm A string representing the specified search terms used
     * @param results    A string representing results of a query
     */
    public void search(String searchTerm, String results) {

        EventParameters etp = new EventParameters(EventType.Search);
        etp.searchTerm(searchTerm);
        etp.results(results);

        sendEventStandard(etp);
    }

    /**
     * This allows for tracking of various tutorialcomplete events that may occur within the application.
     *
     * @param userId      A unique user identifier specified by the app
     * @param duration    A value representing the time taken for tutorial completion
     * @param description A string that contains a description of the event that occurred.
     */
    public void tutorialComplete(String userId, float duration, String description) {

        EventParameters etp = new EventParameters(EventType.TutorialComplete);
        etp.userId(userId);
        etp.duration(duration);
        etp.description(description);

        sendEventStandard(etp);
    }

    /**
     * Reports a view event for one item with the same user, content id, name and description
     * fields as addToCard.
     */
    public void kochavaView(String userId,String itemId,String itemName,String description) {

        EventParameters ep = new EventParameters(EventType.View);
        ep.userId(userId);
        ep.contentId(itemId);
        ep.name(itemName);
        ep.description(description);
        sendEventStandard(ep);
    }


    /**
     * Track your own Custom Events to collect with Kochava.
     *
     * @param eName  Your desired event name, such as "Registration" or "Trade-In".
     * @param eValue Your desired event value, such as as "Facebook" or "304597603895".
     */
    public void sendCustomEvent(String eName, String eValue) {
        if (kTracker != null) {
            kTracker.event(eName, eValue);
        }
    }



}
