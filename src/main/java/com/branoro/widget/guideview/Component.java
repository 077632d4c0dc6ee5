package com.branoro.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view that a guide shows beside its highlighted target.
 */
public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;

    int FIT_START = 32;
    int FIT_CENTER = 16;
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    /** On which side of the target the view goes (ANCHOR_). */
    int getAnchor();

    /** How the view lines up with the target along that side (FIT_). */
    int getFitPosition();

    /** Moves the view from its place, in pixels. */
    int getXOffset();

    int getYOffset();
}
