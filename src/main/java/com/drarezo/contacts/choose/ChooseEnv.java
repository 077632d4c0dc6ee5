/*
 * Defines what a contact-choosing host offers to its fragments and handlers. It gives access to
 * the intent, the activity, the selection handler and the view model. It also exposes the current
 * and original selection sets, the selection limits and rules, and two ways to deliver a result.
 */
package com.drarezo.contacts.choose;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.widget.McCheckBox;

import java.util.Set;

public interface ChooseEnv {
    /**
     * Constant value 1, visible to every implementer and caller through the interface.
     */
    int SEARCH_SELECT_RESULT_CODE = 1;

    void addFragment(McChooseFragment fragment);

    Intent getIntent();

    @NonNull
    SelectHandler getSelectHandler();

    boolean isMultiple();

    boolean isEnableConfirm();

    BaseActivity context();

    <T extends SelectedItem> Set<T> getSelectedItemSet();

    /**
     * Annotated nullable, unlike the current set, so callers must handle a null result.
     */
    @Nullable
    <T extends SelectedItem> Set<T> getOriginalSelectedItemSet();

    void clearSelected();

    boolean checkSelected(SelectedItem selectedItem);

    void addSelected(SelectedItem selectedItem);

    void removeSelected(SelectedItem selectedItem);

    void showSelected();

    int getActionType();

    void notifyItemChange(SelectedItem selectedItem);

    int maxSelectedCount();

    int minSelectedCount();

    int totalCount();

    /**
     * Delivers a result from one given item, while setResultForMulti takes no argument.
     */
    void setResult(SelectedItem selectedItem);

    void setResultForMulti();

    boolean canChooseOwn();

    boolean canRemoveOrigin();

    boolean onlySelectUser();

    /**
     * Marked deprecated, so compilers warn callers that use it.
     */
    @Deprecated
    boolean supportFileTransfer();

    void setCheckBoxCanChooseByHasChoose(McCheckBox checkBox, String[] value, String key);

    void setCheckBoxCanChooseOwn(McCheckBox checkBox, SelectedItem item);

    boolean supportCustomTitle();

    void forceMultiple();

    SelectedViewModel getViewModel();
}
