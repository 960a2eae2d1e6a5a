/*
 * Holds a web content panel's root, icon, content layout, text view and WebView, each stored once
 * from the constructor.
 */
package app.layout;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class WebLayoutViews {

    public final ImageView iconView;
    public final RelativeLayout contentLayout;
    public final RelativeLayout rootLayout;
    public final TextView textView;
    public final WebView webView;

    /**
     * rootLayout and contentLayout are both RelativeLayout; the root is the first argument,
     * content the third.
     */
    public WebLayoutViews(
        final RelativeLayout rootLayout,
        final ImageView iconView,
        final RelativeLayout contentLayout,
        final TextView textView,
        final WebView webView
    ) {
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
        this.textView = textView;
        this.webView = webView;
    }

}
