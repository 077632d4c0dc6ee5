/*
 * Formats an organization user's display name and subtitle. The name is the cn value, with en
 * appended in parentheses when the merged-language build flag is on and en is non-empty. The
 * subtitle joins the chosen user fields with SEPARATOR and hides the TextView when nothing
 * remains. The short overloads fall back to the user's cn/en pair and to PositionName alone.
 */
package com.branoro.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarezo.util.BuildConfigHelper;
import com.branoro.model.OrganizationUser;

public class OrgUtils {

    public static final String SEPARATOR = " - ";

    public static String getShowName(@NonNull OrganizationUser user) {
        return getShowName(user.getCn(), user.getEn());
    }

    public static void setShowSubtitle(TextView subtitleView, OrganizationUser user) {
        setShowSubtitle(subtitleView, user, DisplayField.PositionName);
    }

    /**
     * Example: cn "Alpha" and en "Beta" give "Alpha(Beta)" when the flag is on. With the flag off,
     * or with en empty, the result is "Alpha".
     */
    public static String getShowName(@NonNull String cn, String en) {
        String showName = cn;
        if (BuildConfigHelper.fShowMergeLanguageName() && !TextUtils.isEmpty(en)) {
            showName = cn + "(" + en + ")";
        }
        return showName;
    }


    public enum DisplayField {
        None, PositionName, DepartmentName, Email
    }

    /**
     * Fields are used in the order given; empty values and None are skipped, and SEPARATOR goes
     * only between kept values. Example: PositionName "Engineer", an empty DepartmentName, and
     * Email "x" give "Engineer - x". A null user, or no non-empty field, sets the view to GONE.
     */
    public static void setShowSubtitle(TextView subtitleView, OrganizationUser user, DisplayField... displayField) {
        if (user == null) {
            subtitleView.setVisibility(View.GONE);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String currentField;
        for (DisplayField field : displayField) {
            // Reset on each pass so that None, which has no case, yields null and is skipped
            // instead of repeating the previous field.
            currentField = null;
            switch (field) {
                case Email:
                    currentField = user.getMail();
                    break;
                case PositionName:
                    currentField = user.getPositionname();
                    break;
                case DepartmentName:
                    currentField = user.getDepartmentname();
                    break;
            }
            if (TextUtils.isEmpty(currentField)) {
                continue;
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.append(SEPARATOR);
            }
            stringBuilder.append(currentField);
        }

        if (TextUtils.isEmpty(stringBuilder)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(stringBuilder.toString());
        }

    }

}
