/*
 * Shadows WebView so that javascript: URLs run in Rhino against the script of WWW/index2.html,
 * with the object registered as "Android" exposed to it. Asset URLs report a finished load. Each
 * javascript: call builds a fresh scope, evaluates the page script and then the URL's code, so no
 * script state carries from one call to the next.
 */
package com.braledor.data_net;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The host's part: runs the payload page's script in Rhino, as a device's WebView would. */
@Implements(WebView.class)
public class PayloadWebView extends ShadowWebView {
    @RealObject WebView real;

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("file:///android_asset/")) {
            // Posted rather than called, so the client hears of the finished page only after
            // loadUrl returns, as with an asynchronous load.
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(real, url));
        } else if (url.startsWith("javascript:")) {
            Context cx = Context.enter();
            try (InputStream in = real.getContext().getAssets().open("WWW/index2.html")) {
                // Level -1 makes Rhino interpret the script instead of compiling it to classes.
                cx.setOptimizationLevel(-1);
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Takes the text between the first script tag's closing '>' and the first
                // </script>, so only that one block is run.
                String script = page.substring(page.indexOf('>', page.indexOf("<script")) + 1, page.indexOf("</script>"));
                ScriptableObject scope = cx.initStandardObjects();
                ScriptableObject.putProperty(scope, "Android", Context.javaToJS(getJavascriptInterface("Android"), scope));
                cx.evaluateString(scope, script, "index2.html", 1, null);
                cx.evaluateString(scope, url.substring("javascript:".length()), url, 1, null);
            } catch (Exception e) {
                // Rethrown unchecked so any script or asset error fails the calling test.
                throw new RuntimeException(e);
            } finally {
                Context.exit();
            }
        }
    }
}
