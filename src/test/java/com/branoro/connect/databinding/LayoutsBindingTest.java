package com.branoro.connect.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.drawerlayout.widget.DrawerLayout;

import com.branoro.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates layouts through their binding classes, as the screens and adapters do, and checks that
 * each bind finds every view it requires where the code expects it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsBindingTest {
  private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
      com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
  private final LayoutInflater inflater = LayoutInflater.from(context);

  @Test
  public void bindingsFindEveryViewTheirLayoutsHold() {
    // Plain root with many views, as the old login screen inflates it.
    ActivityLoginBakBinding login = ActivityLoginBakBinding.inflate(inflater);
    assertSame(login.getRoot(), login.loginScrollView);
    assertTrue(isInside(login.loginUsernameEdit, login.getRoot()));

    // The drawer is a drawer of the DrawerLayout root.
    ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
    assertTrue(((DrawerLayout.LayoutParams) main.leftDrawer.getLayoutParams()).gravity != 0);

    // Included layouts: each nested binding is bound to the view that carries the include's id.
    MeetingWaitingChatBinding waiting = MeetingWaitingChatBinding.inflate(inflater);
    assertEquals(R.id.lay_av_chat_head, waiting.layAvChatHead.getRoot().getId());
    assertTrue(isInside(waiting.layAvChatReceiveCall.btnAccept, waiting.getRoot()));

    // The login screen binds its four parts from fragment_login by id, as LoginFragment does.
    FragmentLoginBinding fragment = FragmentLoginBinding.inflate(inflater);
    View root = fragment.getRoot();
    PStartLoginInputBinding input =
        PStartLoginInputBinding.bind(root.findViewById(R.id.login_input_layout));
    PStartLoginTopBinding.bind(root.findViewById(R.id.p_start_login_logo_layout));
    PStartLoginHrefBinding.bind(root.findViewById(R.id.href_layout));
    assertSame(fragment.pStartLoginBottom.getRoot(), root.findViewById(R.id.p_start_login_bottom));
    assertTrue(isInside(input.passwordInput, root));

    // <merge> layouts go into the favourites item's container, as MergeMsgHolder does.
    PFavoritesRecyclerItemMergeMsgListBinding item =
        PFavoritesRecyclerItemMergeMsgListBinding.inflate(inflater, new FrameLayout(context), false);
    PFavoritesRecyclerItemLinkBinding link =
        PFavoritesRecyclerItemLinkBinding.inflate(inflater, item.container);
    assertSame(item.container, link.description.getParent());
    // The merge item's icon is child 0 and its text rows follow it.
    PFavoritesRecyclerItemMergeBinding merge =
        PFavoritesRecyclerItemMergeBinding.inflate(inflater, new FrameLayout(context));
    assertSame(merge.icon, ((FrameLayout) merge.getRoot()).getChildAt(0));
    assertEquals(4, ((FrameLayout) merge.getRoot()).getChildCount());

    // Layouts with the stand-in pattern lock and photo views.
    FragmentPatternLockBinding.inflate(inflater);
    PContactsFragmentProfilePictureViewBinding.inflate(inflater);

    // A platform id: the audio view's title is android.R.id.text1.
    PSessionAudioLayoutBinding audio =
        PSessionAudioLayoutBinding.inflate(inflater, new FrameLayout(context));
    assertEquals(android.R.id.text1, audio.titleText.getId());
  }

  @Test
  public void bindNamesTheFirstMissingView() {
    View other = PDevItemListBinding.inflate(inflater).getRoot();
    try {
      MeetingWaitingChatBinding.bind(other);
      fail("bound a layout that lacks the views");
    } catch (NullPointerException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("id/lay_av_chat_audio_waiting"));
    }
  }

  private static boolean isInside(View view, View root) {
    for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
      if (p == root) {
        return true;
      }
    }
    return false;
  }
}
