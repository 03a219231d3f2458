/*
 * Shows one page at a time inside its own content view: showTempPage clears the container, takes
 * the page's view out of any earlier parent, adds it at full size and then calls the page's show.
 */
package com.renlalin.fcl.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

/** The installer's page: shows one temporary page at a time, such as the modpack pages. */
public class DownloadUI extends FCLCommonUI {

    public DownloadUI(Context context, int id) {
        super(context, id);
    }

    public void showTempPage(FCLCommonUI page) {
        ViewGroup container = (ViewGroup) getContentView();
        container.removeAllViews();
        // A view may have only one parent, and addView throws IllegalStateException if it is still
        // attached elsewhere.
        if (page.getContentView().getParent() != null) {
            ((ViewGroup) page.getContentView().getParent()).removeView(page.getContentView());
        }
        container.addView(page.getContentView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.show();
    }
}
