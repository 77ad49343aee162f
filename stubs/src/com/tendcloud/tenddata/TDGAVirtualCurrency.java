// Stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TDGAVirtualCurrency:
// charge requests are kept in CHARGES (marked paid by onChargeSuccess); each call prints one line.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TDGAVirtualCurrency {

    /** One charge request as it was sent. */
    public static final class Charge {
        public final String orderId;
        public final String iapId;
        public final double currencyAmount;
        public final String currencyType;
        public final double virtualCurrencyAmount;
        public final String paymentType;
        public boolean success;

        Charge(String orderId, String iapId, double currencyAmount, String currencyType,
               double virtualCurrencyAmount, String paymentType) {
            this.orderId = orderId;
            this.iapId = iapId;
            this.currencyAmount = currencyAmount;
            this.currencyType = currencyType;
            this.virtualCurrencyAmount = virtualCurrencyAmount;
            this.paymentType = paymentType;
        }
    }

    public static final List<Charge> CHARGES = Collections.synchronizedList(new ArrayList<Charge>());

    private TDGAVirtualCurrency() { }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        CHARGES.add(new Charge(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType));
        System.out.println("[TalkingData] onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
                + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    /** Marks every kept request with this order id paid; a success for an unknown order is only printed. */
    public static void onChargeSuccess(String orderId) {
        synchronized (CHARGES) {
            for (Charge charge : CHARGES) {
                if (orderId == null ? charge.orderId == null : orderId.equals(charge.orderId)) {
                    charge.success = true;
                }
            }
        }
        System.out.println("[TalkingData] onChargeSuccess " + orderId);
    }
}
