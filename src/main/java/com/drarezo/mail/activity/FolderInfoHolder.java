package com.drarezo.mail.activity;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.melletix.k9.mail.Folder;
import com.drarezo.mail.Account;
import com.drarezo.mail.R;
import com.drarezo.mail.mailstore.LocalFolder;
import com.branoro.commonui.CommonApplication;

public class FolderInfoHolder implements Comparable<FolderInfoHolder> {
    public String name;
    public String displayName;
    public long lastUpdate;
    public String status;
    public int sortOrder;
    @DrawableRes
    public int iconRes;
    public boolean loading;
    public boolean starred;
    public boolean hasMore;
    public int position = -1;
    public boolean selected;
    public long dbId = -1L;
    public Folder folder;
    public int messageCount = -1;

    public FolderInfoHolder() {
    }

    public FolderInfoHolder(Context context, LocalFolder folder, Account account) {
        if (context == null) throw new IllegalArgumentException("null context given");
        load(context, folder, account);
    }

    public FolderInfoHolder(Context context, LocalFolder folder, Account account, int position) {
        loadAt(context, folder, account, position);
    }

    public static Type resolveType(Account account, String folderName) {
        if (folderName.equals(account.getSpamFolderName())) {
            return Type.SPAM;
        }
        if (folderName.equals(account.getArchiveFolderName())) {
            return Type.ARCHIVE;
        }
        if (folderName.equals(account.getSentFolderName())) {
            return Type.SENT;
        }
        if (folderName.equals(account.getTrashFolderName())) {
            return Type.TRASH;
        }
        if (folderName.equals(account.getDraftsFolderName())) {
            return Type.DRAFTS;
        }
        if (folderName.equals(account.getOutboxFolderName())) {
            return Type.OUTBOX;
        }
        if (folderName.equalsIgnoreCase(account.getInboxFolderName())) {
            return Type.INBOX;
        }
        if (folderName.equalsIgnoreCase("K9Mail-FLAGGED")) {
            return Type.FLAGGED;
        }
        if (folderName.equals("Virus Items")) {
            return Type.VIRUS;
        }
        return Type.OTHER;
    }

    public static String localizeFolderName(Context context, Account account, String name) {
        if (account == null) return "";
        if (name.equalsIgnoreCase(account.getSpamFolderName())) {
            name = Type.SPAM.text();
        } else if (name.equalsIgnoreCase(account.getArchiveFolderName())) {
            name = Type.ARCHIVE.text();
        } else if (name.equalsIgnoreCase(account.getSentFolderName())) {
            name = Type.SENT.text();
        } else if (name.equalsIgnoreCase(account.getTrashFolderName())) {
            name = Type.TRASH.text();
        } else if (name.equalsIgnoreCase(account.getDraftsFolderName())) {
            name = Type.DRAFTS.text();
        } else if (name.equalsIgnoreCase(account.getOutboxFolderName())) {
            name = Type.OUTBOX.text();
        } else if (name.equalsIgnoreCase(account.getInboxFolderName())) {
            name = Type.INBOX.text();
        } else if (name.equalsIgnoreCase("K9Mail-FLAGGED")) {
            name = Type.FLAGGED.text();
        } else if (name.equals("Virus Items")) {
            name = Type.VIRUS.text();
        } else if (name.contains("\u0005@")) {
            name = name.split("\u0005@")[0];
        } else if (name.contains("/")) {
            name = name.substring(name.lastIndexOf("/") + 1);
        }
        return name;
    }

    public void setTypeAndIcon(Account account, String name) {
        if (name.equals(account.getSpamFolderName())) {
            sortOrder = 1001;
            iconRes = R.drawable.mc_mail_ic_spam;
        } else if (name.equals(account.getArchiveFolderName())) {
            sortOrder = 7;
            iconRes = R.drawable.mc_mail_ic_inbox;
        } else if (name.equals(account.getSentFolderName())) {
            sortOrder = 3;
            iconRes = R.drawable.mc_mail_ic_sent;
        } else if (name.equals(account.getTrashFolderName())) {
            sortOrder = 4;
            iconRes = R.drawable.mc_mail_ic_trash;
        } else if (name.equals(account.getDraftsFolderName())) {
            sortOrder = 2;
            iconRes = R.drawable.mc_mail_ic_draft;
        } else if (name.equals(account.getOutboxFolderName())) {
            sortOrder = 3;
            iconRes = R.drawable.mc_mail_ic_sent;
        } else if (name.equalsIgnoreCase(account.getInboxFolderName())) {
            sortOrder = 0;
            iconRes = R.drawable.mc_mail_ic_inbox;
        } else if (name.equalsIgnoreCase("K9Mail-FLAGGED")) {
            sortOrder = 1;
            iconRes = R.drawable.mc_mail_ic_flag_grey;
        } else if (name.equals("Virus Items")) {
            sortOrder = 1002; //让隔离文件夹排在其他文件夹后面
            iconRes = R.drawable.mail_nav_virus;
        } else {
            sortOrder = 100;
            iconRes = R.drawable.mc_mail_ic_custom_folder;
        }
    }

    @Override
    public int compareTo(FolderInfoHolder o) {
        if (sortOrder != o.sortOrder) {
            return sortOrder - o.sortOrder;
        }
        String name1 = name;
        String name2 = o.name;
        int caseInsensitiveComparison = name1.compareToIgnoreCase(name2);
        if (caseInsensitiveComparison != 0) {
            return caseInsensitiveComparison;
        }
        return name1.compareTo(name2);
    }

    public void load(Context context, LocalFolder folder, Account account) {
        this.folder = folder;
        name = folder.getName();
        lastUpdate = folder.getLastUpdate();
        status = truncateStatus(folder.getStatus());
        displayName = localizeFolderName(context, account, name);
        setTypeAndIcon(account, name);
        updateHasMore(folder);
    }

    public void loadAt(Context context, LocalFolder folder, Account account, int position) {
        load(context, folder, account);
        this.position = position;
        folder.close();
    }

    public void updateHasMore(LocalFolder folder) {
        hasMore = folder.hasMoreMessages();
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public final String truncateStatus(String mess) {
        if (mess != null && mess.length() > 27) {
            mess = mess.substring(0, 27);
        }
        return mess;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderInfoHolder && name.equals(((FolderInfoHolder) o).name);
    }

    public enum Type {
        INBOX(R.string.mail_nav_inbox, R.drawable.mail_selector_nav_inbox),
        FLAGGED(R.string.mail_nav_red, R.drawable.mail_selector_nav_red),
        DRAFTS(R.string.mail_nav_drafts, R.drawable.mail_selector_nav_drafts),
        TRASH(R.string.mail_nav_trash, R.drawable.mail_selector_nav_trash),
        SPAM(R.string.mail_nav_spam, R.drawable.mail_selector_nav_spam),
        SENT(R.string.mail_nav_sent, R.drawable.mail_selector_nav_sent),
        ARCHIVE(R.string.special_mailbox_name_archive, R.drawable.mc_mail_ic_inbox),
        OUTBOX(R.string.special_mailbox_name_outbox, R.drawable.mc_mail_ic_sent),
        VIRUS(R.string.mail_nav_virus_folder, R.drawable.mail_selector_nav_virus),
        OTHER(0, R.drawable.mail_selector_nav_custom_folder);

        private int text;
        private int drawableRes;

        Type(int text, int drawableRes) {
            this.text = text;
            this.drawableRes = drawableRes;
        }

        public int drawable() {
            return drawableRes;
        }

        public String text() {
            return CommonApplication.getApp().getString(text);
        }
    }
}
