/*
 * A mutable offer record; isValid stays true until a filter such as AdxSourceFilter clears it.
 */
package com.belrenor.offer;

/**
 * One offer in a bid response.
 */
public class AdOffer {
    public String adSourceId;
    public String originAdSourceId;
    public int networkFirmId;
    public double price;
    public boolean isValid = true;
    public String payload;
}
