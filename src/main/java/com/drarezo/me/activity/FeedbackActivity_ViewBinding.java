/*
 * Binds FeedbackActivity's views and its submit button. A constructor looks up the word counter,
 * input field, image list and commit button under a given root, which defaults to the decor view.
 * It also wires a debounced click from the commit button to clickSubmit. unbind reverses all of
 * this and can run only once.
 */
package com.drarezo.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View commitView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the view or its type differs, naming the field or
    // method.
    target.wordCount = Utils.findRequiredViewAsType(source, R.id.word_count, "field 'wordCount'", TextView.class);
    target.inputFeedback = Utils.findRequiredViewAsType(source, R.id.input_feedback, "field 'inputFeedback'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commit, "method 'clickSubmit'");
    commitView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so the submit method is not triggered
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSubmit(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordCount = null;
    target.inputFeedback = null;
    target.recyclerView = null;

    // Removes the click listener so the button no longer calls into the cleared activity.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
