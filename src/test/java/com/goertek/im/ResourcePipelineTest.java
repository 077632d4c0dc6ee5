/*
 * Inflates a generated view binding from the application context and compares its root, its id and
 * its text with values read through R.
 */
package com.goertek.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.connect.databinding.ViewToastBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own res, built by aapt, reaches Robolectric: a layout inflates and its string reads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
  @Test
  public void inflatesTheToastLayoutThroughItsBindingAndReadsItsString() {
    Context context = RuntimeEnvironment.getApplication();
    ViewToastBinding binding = ViewToastBinding.inflate(LayoutInflater.from(context));

    // The layout's root is the toastText view itself, not a container around it.
    assertSame(binding.getRoot(), binding.toastText);
    // The id is checked against the R of the binding's package, and the string against the R of
    // this test's own package.
    assertEquals(com.branoro.connect.R.id.toastText, binding.toastText.getId());
    assertEquals("Connect", context.getString(R.string.app_name));
    assertEquals(context.getString(R.string.app_name), binding.toastText.getText().toString());
  }
}
