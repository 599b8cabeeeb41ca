// Stand-in for the Hyphenate chat SDK (EaseUI) so the app's code runs (no real chat).
package com.hyphenate.easeui;

/**
 * Base of the app's chat constants; the app uses none of its own members.
 */
public class EaseConstant {
}
