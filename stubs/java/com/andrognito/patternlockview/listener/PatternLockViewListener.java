/*
 * Stand-in for the pattern lock library's listener, which no registry that the build reaches
 * serves. Written for the app's callers of PatternLockView.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Told as the user draws a pattern on a PatternLockView.
 */
public interface PatternLockViewListener {
  /** A finger went down and a new pattern begins. */
  void onStarted();

  /** A dot was added; pattern holds the dots so far, in order. */
  void onProgress(List<PatternLockView.Dot> pattern);

  /** The finger went up; pattern holds the drawn dots, in order. */
  void onComplete(List<PatternLockView.Dot> pattern);

  /** The pattern was cleared. */
  void onCleared();
}
