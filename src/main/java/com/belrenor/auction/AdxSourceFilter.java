/*
 * Applies a per-response allow-list of source ids to a bid's offers by clearing their isValid
 * flag; it reads each offer's adSourceId and changes nothing else.
 */
package com.belrenor.auction;

import com.belrenor.offer.AdOffer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdxSourceFilter {

    private AdxSourceFilter() {
    }

    /**
     * adx_st holds the ADX source settings: its ad_source_ids list the ad sources allowed to bid.
     * Offers of other sources are marked invalid and stay in the list; without such a list every
     * source is allowed.
     */
    public static void filter(List offers, JSONObject adxSt) {
        JSONArray allowed = adxSt != null ? adxSt.optJSONArray("ad_source_ids") : null;
        if (allowed == null) {
            return;
        }
        for (Object item : offers) {
            // Every element must be an AdOffer, or the cast throws ClassCastException.
            AdOffer offer = (AdOffer) item;
            boolean found = false;
            // The scan stops at the first match; optString gives the text form of each list entry,
            // and a null adSourceId never equals it.
            for (int i = 0; i < allowed.length() && !found; i++) {
                found = allowed.optString(i).equals(offer.adSourceId);
            }
            // The flag is only ever cleared here and never set back to true.
            if (!found) {
                offer.isValid = false;
            }
        }
    }
}
