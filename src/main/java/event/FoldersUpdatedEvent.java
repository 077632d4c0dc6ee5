/*
 * Carries the account and its top-level folder holders, both fixed at construction; the list is
 * kept as given, not copied, so later changes to it show through getTopFolders.
 */
package event;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;

import java.util.List;

/**
 * The folder list of the account was read again.
 */
public class FoldersUpdatedEvent {
    private final Account account;
    private final List<FolderInfoHolder> topFolders;

    public FoldersUpdatedEvent(Account account, List<FolderInfoHolder> topFolders) {
        this.account = account;
        this.topFolders = topFolders;
    }

    public Account getAccount() {
        return account;
    }

    public List<FolderInfoHolder> getTopFolders() {
        return topFolders;
    }
}
