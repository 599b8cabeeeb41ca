// Stand-in for the Hyphenate chat SDK (EaseUI) so the app's code runs (no real chat).
package com.hyphenate.easeui.domain;

/**
 * A chat user, known by its user name.
 */
public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
