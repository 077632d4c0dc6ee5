package com.branoro.widget.guideview;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a guide: the view (or the window's area) to highlight, how the highlight looks, the
 * mask's darkness and the components shown beside it.
 */
public class GuideBuilder {
    public static final int STYLE_RECT = 0;
    public static final int STYLE_CIRCLE = 1;

    View targetView;
    Rect targetRect;
    int alpha = 150;
    boolean outsideTouchable = true;
    int graphStyle = STYLE_RECT;
    int corner;
    int paddingTop;
    int paddingBottom;
    boolean antiAlias = true;
    boolean animationEnabled = true;
    int componentOrientation;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** The area to highlight, in window coordinates, in place of the target view's. */
    public GuideBuilder setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
        return this;
    }

    /** The mask's darkness, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Whether a tap on the mask closes the guide. */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int graphStyle) {
        this.graphStyle = graphStyle;
        return this;
    }

    /** The corner radius of a rectangular highlight, in pixels. */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /** Grows the highlight upwards (shrinks it when negative), in pixels. */
    public GuideBuilder setHighTargetPaddingTop(int padding) {
        this.paddingTop = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        this.paddingBottom = padding;
        return this;
    }

    public GuideBuilder setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        return this;
    }

    /** Whether the guide fades in. */
    public GuideBuilder setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        return this;
    }

    /** 1 stacks the components from the target outwards; 0 puts them side by side. */
    public GuideBuilder setComponentOrientation(int componentOrientation) {
        this.componentOrientation = componentOrientation;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
