package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The header of a category (users, departments) in the organisation search results.
 */
public class OrgSearchCategoryHeaderView extends AppCompatTextView {
    public OrgSearchCategoryHeaderView(Context context) {
        super(context);
    }

    public OrgSearchCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
