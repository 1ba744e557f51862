/*
 * Holds a payment type together with its discriminator and amount, plus a Recommended marker, as
 * strings with no JSON annotations and no logic beyond getters and setters.
 */
package com.dalmelix.cncentral.models;

public class PaymentTypeModel {
    private String paymentType;
    private String discriminator;
    private String amount;
    /**
     * Starts as an empty string rather than null, so getRecommended returns "" until set, while
     * the other three fields start as null.
     */
    private String Recommended = "";


    public String getpaymentType() {
        return paymentType;
    }

    public void setpaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getdiscriminator() {
        return discriminator;
    }

    public void setdiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public String getamount() {
        return amount;
    }

    public void setamount(String amount) {
        this.amount = amount;
    }

    public String getRecommended() {
        return Recommended;
    }

    public void setRecommended(String recommended) {
        Recommended = recommended;
    }

}
