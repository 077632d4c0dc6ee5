/*
 * Static helpers that compare SelectedItem values and return its name, plus subtitle, priority and
 * selectable values that ignore the item.
 */
package app.contact.select;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.contacts.choose.item.SelectedItem;

public final class SelectedItemUtil {
    /**
     * Returns the plain difference of group types, so 3 against 5 gives -2.
     */
    public static int compareGroupType(SelectedItem s1, @NonNull SelectedItem other) {
        return s1.getGroupType() - other.getGroupType();
    }

    /**
     * item2 must be a SelectedItem or the cast throws ClassCastException.
     */
    public static int compare(SelectedItem item, @NonNull Object item2) {
        return item.compareTo((SelectedItem) item2);
    }

    public static String getItemName(SelectedItem item) {
        return item.name();
    }

    @Nullable
    public static String getSubtitle(SelectedItem item) {
        return null;
    }

    public static int getPriority(SelectedItem item) {
        return 1;
    }

    public static boolean isSelectable(SelectedItem item) {
        return false;
    }
}
