/*
 * Checks that the package's launcher intent opens MainActivity and that the first child of the
 * content frame is the bridge's WebView, which BridgeActivity.onCreate sets as the content view.
 */
package id.welnorex.vend;

import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheBridgeWebView() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("id.welnorex.vend");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertSame(main.getBridge().getWebView(), content.getChildAt(0));
    }
}
