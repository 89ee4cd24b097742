/*
 * Fills a self-render native layout from its ad material and registers the views that take clicks.
 * The three text views are looked up by id inside selfRenderView, given the material's title,
 * description and call-to-action texts, and then handed to the prepare info as its click list.
 */
package com.example.model_toponad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a self-render native ad's material into layout_native_self.
 */
public class SelfRenderViewUtil {

    public static void bindSelfRenderView(Context context, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo nativePrepareInfo) {
        // The layout must contain all three ids; a missing one makes findViewById return null, and
        // the setText below then throws.
        TextView titleView = selfRenderView.findViewById(R.id.native_ad_title);
        TextView descView = selfRenderView.findViewById(R.id.native_ad_desc);
        TextView ctaView = selfRenderView.findViewById(R.id.native_ad_install_btn);

        titleView.setText(adMaterial.getTitle());
        descView.setText(adMaterial.getDescriptionText());
        ctaView.setText(adMaterial.getCallToActionText());

        // The title, description and call-to-action are the views that open the ad.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        clickViews.add(descView);
        clickViews.add(ctaView);
        nativePrepareInfo.setClickViewList(clickViews);
    }
}
