package id.welnorex.vend;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/** The launcher's activity: the web app in the bridge's WebView, with the native plugins registered. */
public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(LoopHapticsPlugin.class);
        super.onCreate(savedInstanceState);
    }

    /** The web side may have written a new widget snapshot while the app was open. */
    @Override
    public void onPause() {
        super.onPause();
        VendWidgetProvider.updateAll(this);
    }
}
