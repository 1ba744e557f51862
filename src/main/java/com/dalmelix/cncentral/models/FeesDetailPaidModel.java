package com.dalmelix.cncentral.models;

/**
 * A paid bill's fee head: the same data as FeesDetailModel, read by FeeDetailPaidListAdapter under these names.
 */
public class FeesDetailPaidModel extends FeesDetailModel {

    public String getFeeHead() {
        return getOFFeeHeadname();
    }

    public String getAmount() {
        return getOFFeeAmount();
    }

    public String getConcession() {
        return getConcessionamt();
    }

    public String getTotalAmount() {
        return getTotalfee();
    }
}
