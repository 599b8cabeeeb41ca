/*
 * Full-screen host that shows a ConversationListFragment inside chatlist_layout.
 */
package com.jallatec.hfco2o;

import android.os.Bundle;
import android.view.Window;

import com.jallatec.hfco2o.fragment.ConversationListFragment;
import com.hyphenate.easeui.ui.EaseBaseActivity;

public class ChatListActivity extends EaseBaseActivity{
    private ConversationListFragment conversationListFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chatlist_layout);
        conversationListFragment = new ConversationListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.chatList_fragment_container,conversationListFragment).commit();
    }

}
