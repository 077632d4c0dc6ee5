/*
 * Builds an SQL WHERE clause from a condition tree, appending text to a StringBuilder and, in
 * matching order, one argument per ? placeholder to a list. Inner nodes become two parenthesised
 * halves joined by AND or OR. Leaves map a field to a column and an attribute to LIKE, != or =.
 * Folder conditions are first turned into a local folder id through the account's store.
 */
package com.drarezo.mail.search;

import com.melletix.k9.mail.MessagingException;
import com.drarezo.mail.Account;
import com.drarezo.mail.mailstore.LocalFolder;

import java.util.List;

/**
 * Turns a search's condition tree into an SQL WHERE clause over the columns of EmailProvider,
 * with the values as arguments.
 */
public class SearchQueryBuilder {

    public static void buildWhereClause(Account account, ConditionsTreeNode node, StringBuilder query,
                                        List<String> selectionArgs) {
        // An empty tree gives the clause 1, which matches every row.
        if (node == null) {
            query.append("1");
            return;
        }
        if (node.operator == ConditionsTreeNode.Operator.CONDITION) {
            appendCondition(account, node.condition, query, selectionArgs);
            return;
        }
        // Tracing (A AND B) OR C gives ((A) AND (B)) OR (C), with the values of A, B and C
        // appended in that order, because the left half is always built before the right.
        query.append('(');
        buildWhereClause(account, node.left, query, selectionArgs);
        query.append(node.operator == ConditionsTreeNode.Operator.AND ? ") AND (" : ") OR (");
        buildWhereClause(account, node.right, query, selectionArgs);
        query.append(')');
    }

    private static void appendCondition(Account account, SearchSpecification.SearchCondition condition,
                                        StringBuilder query, List<String> selectionArgs) {
        String value = condition.value;
        String column;
        switch (condition.field) {
            case SUBJECT:
                column = "subject";
                break;
            case SENDER:
                column = "sender_list";
                break;
            case TO:
                column = "to_list";
                break;
            case CC:
                column = "cc_list";
                break;
            case FLAGGED:
                column = "flagged";
                break;
            case READ:
                column = "read";
                break;
            case MESSAGE_CONTENTS:
                column = "preview";
                break;
            default:
                // FOLDER is the only current field that reaches this branch; its name is replaced
                // by the folder's id as a decimal string.
                column = "folder_id";
                value = Long.toString(getFolderId(account, value));
                break;
        }
        switch (condition.attribute) {
            case CONTAINS:
                query.append(column).append(" LIKE ?");
                // Wraps the value for a substring match, so abc becomes %abc%.
                selectionArgs.add("%" + value + "%");
                break;
            case NOT_EQUALS:
                query.append(column).append(" != ?");
                selectionArgs.add(value);
                break;
            default:
                query.append(column).append(" = ?");
                selectionArgs.add(value);
                break;
        }
    }

    /**
     * The local id of the named folder; -1 when it can't be read.
     */
    public static long getFolderId(Account account, String folderName) {
        // The folder is opened read-only before its id is read. A MessagingException from either
        // the lookup or the open yields -1, which is then compared like any other id.
        try {
            LocalFolder folder = account.getLocalStore().getFolder(folderName);
            folder.open(LocalFolder.OPEN_MODE_RO);
            return folder.getId();
        } catch (MessagingException e) {
            return -1;
        }
    }
}
