/*
 * Offers a static hook that receives a chooser click callback and an organization user.
 */
package com.drarezo.contacts.adapter;

import com.branoro.model.OrganizationUser;

public final class ChooseItemClickHelper {

    public static void onUserClick(SingleChatChooseAdapter.OnClickItem clickItem, OrganizationUser user){
        // Intentionally does nothing
    }
}
