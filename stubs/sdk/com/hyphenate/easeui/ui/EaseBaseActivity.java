// Stand-in for the Hyphenate chat SDK (EaseUI) so the app's code runs (no real chat).
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Base activity of the chat screens. Fragments are plain android.app fragments here, so the
 * support-style getSupportFragmentManager gives the framework's fragment manager.
 */
public class EaseBaseActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
