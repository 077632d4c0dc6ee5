/*
 * Static helpers that route a choose screen's selection work through its ChooseEnv. Adding and
 * removing items is forwarded to whatever SelectHandler the env returns, and createSelectHandler
 * picks a handler from the env's action type, a number that resolveActionType can derive from the
 * launching Intent's extras. isMinSelectedMet checks the env's counts against its minimum. The two
 * checkbox methods set an McCheckBox's enabled, selected and checked state from a disabled-id
 * list, the original selection, the own-user rule and the current selection.
 */
package com.drarezo.contacts.choose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.handler.AddMemberHandler;
import com.drarezo.contacts.choose.handler.AddMiXInChatHandler;
import com.drarezo.contacts.choose.handler.AvChatSelectHandler;
import com.drarezo.contacts.choose.handler.CordovaPluginSelectHandler;
import com.drarezo.contacts.choose.handler.CreateGroupHandler;
import com.drarezo.contacts.choose.handler.DefaultSelectHandler;
import com.drarezo.contacts.choose.handler.ForwardOnLineWpsSelectHandler;
import com.drarezo.contacts.choose.handler.ForwardSelectHandler;
import com.drarezo.contacts.choose.handler.LenovoNetDiskHandler;
import com.drarezo.contacts.choose.handler.MailSelectHandler;
import com.drarezo.contacts.choose.handler.NetDiskShareHandler;
import com.drarezo.contacts.choose.handler.RoamChooseSessionHandler;
import com.drarezo.contacts.choose.handler.RoamSelectMemberHandler;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.handler.SelectMemberHandler;
import com.drarezo.contacts.choose.handler.SendFileHandler;
import com.drarezo.contacts.choose.handler.ShareImageSelectHandler;
import com.drarezo.contacts.choose.handler.SysShareHandler;
import com.drarezo.contacts.choose.handler.ZoomSelectMemberHandler;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.widget.McCheckBox;

/**
 * @Description: 处理依赖ChooseEnv的方法
 */
public final class ChooseHelper {


  /**
   * There is no null check here, so the env must already hold a SelectHandler; removeSelected has
   * the same precondition.
   */
  public static void addSelected(ChooseEnv chooseEnv, SelectedItem item) {
    chooseEnv.getSelectHandler().onAddSelectedItem(item);
  }

  public static void removeSelected(ChooseEnv chooseEnv, SelectedItem item) {
    chooseEnv.getSelectHandler().onRemoveSelectedItem(item);
  }

  public static void resetSelection(ChooseEnv chooseEnv){

  }

  public static void onItemHighlighted(ChooseEnv chooseEnv, SelectedItem selectedItem){

  }

  public static void onItemPreview(ChooseEnv chooseEnv, SelectedItem item){

  }

  public static boolean isMultiSelectAllowed(ChooseEnv chooseEnv){
    return false;
  }

  public static void onFragmentBound(ChooseEnv chooseEnv, McChooseFragment fragment){

  }

  public static void forceMultiple(ChooseEnv chooseEnv){

  }

  public static boolean isSearchEnabled(ChooseEnv chooseEnv){
    return false;
  }

  public static void onChooseReset(ChooseEnv chooseEnv){

  }

  @Deprecated public static boolean supportsFileTransfer(ChooseEnv chooseEnv){
    return chooseEnv.getSelectHandler().supportFileTransfer();
  }

  /**
   * The minimum is checked against env.totalCount(), not the size of the selected set. The "first"
   * item is whatever the set's iterator yields first, so the department exemption depends on that
   * set's iteration order. Example: with min 2 and total 1, the result is false, unless the first
   * item is a DeptSelectedItem, which sets min to 0 and gives true.
   */
  public static boolean isMinSelectedMet(ChooseEnv chooseEnv){
    int totalCount = chooseEnv.totalCount();
    int minCount = chooseEnv.minSelectedCount();
    //当选中的第一项为部门的时候，不限制最小选中项
    if(chooseEnv.getSelectedItemSet().size() > 0 && chooseEnv.getSelectedItemSet().iterator().next() instanceof DeptSelectedItem) {
      minCount = 0;
    }
    return totalCount >= minCount;
  }

  /**
   * The result is 0 when there is no Intent or no extras. When extras exist, it is -1 if they hold
   * neither "actionType" nor EXTRA_TEXT. Example: actionType 3 with EXTRA_TEXT gives 6, while
   * actionType 15 with EXTRA_TEXT stays 15.
   */
  public static int resolveActionType(ChooseEnv chooseEnv){
    int actionType = 0;
    if (chooseEnv.getIntent() != null && chooseEnv.getIntent().getExtras() != null){
      Bundle bundle = chooseEnv.getIntent().getExtras();
      actionType = bundle.getInt("actionType", -1);
      //系统分享（15）保持原类型，其余携带文本的Intent按6处理
      if (actionType == 15) {
      } else if (bundle.containsKey(Intent.EXTRA_TEXT)){
        actionType = 6;
      }
    }
    return actionType;
  }

  /**
   * The switch reads env.getActionType(), not resolveActionType directly. Several codes share a
   * handler: 0/5, 6/7, 14/17/18 and 21/22. Code 13 goes through a static factory, and every other
   * case constructs a new handler. Any unlisted value, including the -1 that resolveActionType can
   * return, falls to DefaultSelectHandler.
   */
  @NonNull public static SelectHandler createSelectHandler(ChooseEnv chooseEnv){
    switch (chooseEnv.getActionType()){
      case 0:
      case 5: {
        return new ForwardSelectHandler(chooseEnv);
      }
      case 6:
      case 7: {
        return new ShareImageSelectHandler(chooseEnv);
      }
      case 4: {
        return new CreateGroupHandler(chooseEnv);
      }
      case 3: {
        return new AddMemberHandler(chooseEnv);
      }
      case 11:
        return new SelectMemberHandler(chooseEnv);
      case 12:
        return new NetDiskShareHandler(chooseEnv);
      case 14:
      case 17:
      case 18:
        return new AvChatSelectHandler(chooseEnv);
      case 15:
        return new SysShareHandler(chooseEnv);
      case 16:
        return new ForwardOnLineWpsSelectHandler(chooseEnv);
      case 19:
        return new AddMiXInChatHandler(chooseEnv);
      case 20:
        return new RoamChooseSessionHandler(chooseEnv);
      case 21:
        return new RoamSelectMemberHandler(chooseEnv);
      case 22:
        return new RoamSelectMemberHandler(chooseEnv);
      case 23:
        return new LenovoNetDiskHandler(chooseEnv);
      case 8:
        return new MailSelectHandler(chooseEnv);
      case 10: {
        return new SendFileHandler(chooseEnv);
      }
      case 13: {
        return ZoomSelectMemberHandler.newInstance(chooseEnv);
      }
      case 9:
        return new CordovaPluginSelectHandler(chooseEnv);
      default:
        return new DefaultSelectHandler(chooseEnv);
    }
  }

  public static SelectedViewModel getViewModel(ChooseEnv chooseEnv){
    return SelectedViewModel.Companion.attachViewModelProvider(chooseEnv.context());
  }

  /**
   * A null array leaves the checkbox untouched. Ids are compared with TextUtils.equals, so two
   * nulls count as a match. The loop stops at the first match. This method only ever disables, so
   * re-enabling a reused checkbox has to come from elsewhere, such as bindCheckBox's last branch.
   */
  public static void applyDisabledState(ChooseEnv env, McCheckBox checkBox,String[] disabledArray, String uniqueKey){
    if (disabledArray == null) return;
    for (String id : disabledArray){
      if (TextUtils.equals(id, uniqueKey)){
        checkBox.setEnabled(false);
        checkBox.setSelected(false);
        break;
      }
    }
  }

  /**
   * The branches are tried in priority order, and setSelected is kept apart from setChecked.
   * Example: if the user's own uid is in the original set and canRemoveOrigin is false, the first
   * branch wins, and the box shows selected and disabled even when canChooseOwn is false. Only the
   * last branch enables the box and reflects the current selection.
   */
  public static void bindCheckBox(ChooseEnv env, McCheckBox checkBox, SelectedItem item){
    if (!env.canRemoveOrigin() && env.getOriginalSelectedItemSet() != null &&
            env.getOriginalSelectedItemSet().contains(item)){
      checkBox.setEnabled(false);
      checkBox.setSelected(true);
    } else if (!env.canChooseOwn() && TextUtils.equals(item.uniqueKey(), MucSdk.uid())){
      checkBox.setEnabled(false);
      checkBox.setSelected(false);
    } else {
      checkBox.setEnabled(true);
      checkBox.setSelected(false);
      checkBox.setChecked(env.getSelectedItemSet().contains(item));
    }
  }

}
