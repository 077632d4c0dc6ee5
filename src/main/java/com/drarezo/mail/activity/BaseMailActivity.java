/*
 * Common base for the mail screens: it supplies a McTipsDialogDelegate for tip dialogs and leaves
 * toolbar setup to BaseActivity unchanged.
 */
package com.drarezo.mail.activity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.TipsDialogDelegate;
import com.drarezo.widget.dialog.McTipsDialogDelegate;

public class BaseMailActivity extends BaseActivity {

  @Override
  public TipsDialogDelegate getTipsDialogDelegate() {
    // A new delegate is created on each call.
    return new McTipsDialogDelegate(this);
  }


  @Override
  public void initActionbar(@NonNull Toolbar toolbar) {
    super.initActionbar(toolbar);
  }
}
