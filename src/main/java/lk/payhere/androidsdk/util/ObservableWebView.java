/*
 * A WebView that, after each scroll change, tells an optional callback whether it is scrolled to
 * the very top. The superclass handles the scroll first. The callback is then given true only when
 * the new vertical offset is zero.
 */
package lk.payhere.androidsdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public ScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        new StringBuilder().append("Scroll location t = ").append(t);
        // With no callback set, scroll changes get only the superclass handling.
        if (this.onScrollChangedCallback != null) {
            boolean y;
            // t is the new vertical offset, and only exactly 0 counts as top. For example, t = 1
            // reports false, and scrolling back to t = 0 reports true.
            if (t == 0) {
                y = true;
            } else {
                y = false;
            }
            this.onScrollChangedCallback.onScrolledToTop(y);
        }
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return this.onScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {
        this.onScrollChangedCallback = scrollChangedCallback;
    }

    public interface ScrollChangedCallback {
        void onScrolledToTop(boolean isTop);
    }
}
