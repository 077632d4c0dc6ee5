/*
 * Binds the fragment_sketch layout: a LinearLayout root with back, undo and finish controls, a
 * DrawView, two image views, a RelativeLayout container and a RadioGroup alongside five
 * RadioButtons named for colours. All thirteen children are required; bind looks them up one by
 * one and stops at the first missing one, throwing a NullPointerException that names it. The radio
 * buttons are looked up by id from the root, independently of the group, so each has its own
 * field.
 */
package com.drarezo.camerax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.camerax.R;
import com.drarezo.camerax.sketchpad.DrawView;

public final class FragmentSketchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as TextView rather than a button, so only TextView methods are available through this
   * field.
   */
  @NonNull
  public final TextView actionFinish;

  @NonNull
  public final ImageView actionUndo;

  /**
   * An AppCompatImageButton bound from id actionbar_back.
   */
  @NonNull
  public final AppCompatImageButton actionbarBack;

  /**
   * The DrawView type from the sketchpad package; if the view under draw_view is another class,
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DrawView drawView;

  /**
   * Bound from id iv_origin_pic; the field name drops the iv_ prefix and reorders the words.
   */
  @NonNull
  public final ImageView originPicView;

  /**
   * Bound from id iv_palette_paint.
   */
  @NonNull
  public final ImageView palettePaintView;

  /**
   * Bound from id out_css_paint_container, a name unlike the field, so search by that id when
   * editing the layout.
   */
  @NonNull
  public final RelativeLayout paintContainer;

  /**
   * Each palette button is bound separately from paletteGroup, so code can read or set one
   * button's checked state without going through the group.
   */
  @NonNull
  public final RadioButton paletteBlue;

  @NonNull
  public final RadioButton paletteGreen;

  @NonNull
  public final RadioButton paletteOrange;

  @NonNull
  public final RadioButton paletteRed;

  @NonNull
  public final RadioButton paletteYellow;

  /**
   * Bound from id rg_palette; a RadioGroup keeps at most one of its direct RadioButton children
   * checked at a time.
   */
  @NonNull
  public final RadioGroup paletteGroup;

  public FragmentSketchBinding(@NonNull LinearLayout rootView, @NonNull TextView actionFinish,
      @NonNull ImageView actionUndo, @NonNull AppCompatImageButton actionbarBack,
      @NonNull DrawView drawView, @NonNull ImageView originPicView,
      @NonNull ImageView palettePaintView, @NonNull RelativeLayout paintContainer,
      @NonNull RadioButton paletteBlue, @NonNull RadioButton paletteGreen,
      @NonNull RadioButton paletteOrange, @NonNull RadioButton paletteRed,
      @NonNull RadioButton paletteYellow, @NonNull RadioGroup paletteGroup) {
    this.rootView = rootView;
    this.actionFinish = actionFinish;
    this.actionUndo = actionUndo;
    this.actionbarBack = actionbarBack;
    this.drawView = drawView;
    this.originPicView = originPicView;
    this.palettePaintView = palettePaintView;
    this.paintContainer = paintContainer;
    this.paletteBlue = paletteBlue;
    this.paletteGreen = paletteGreen;
    this.paletteOrange = paletteOrange;
    this.paletteRed = paletteRed;
    this.paletteYellow = paletteYellow;
    this.paletteGroup = paletteGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSketchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params without attaching it;
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_sketch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSketchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, from action_finish to rg_palette; a break leaves id at the first
    // missing view, so when several are absent only that one is reported.
    missingId: {
      id = R.id.action_finish;
      TextView actionFinish = ViewBindings.findChildViewById(rootView, id);
      if (actionFinish == null) {
        break missingId;
      }

      id = R.id.action_undo;
      ImageView actionUndo = ViewBindings.findChildViewById(rootView, id);
      if (actionUndo == null) {
        break missingId;
      }

      id = R.id.actionbar_back;
      AppCompatImageButton actionbarBack = ViewBindings.findChildViewById(rootView, id);
      if (actionbarBack == null) {
        break missingId;
      }

      id = R.id.draw_view;
      DrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.iv_origin_pic;
      ImageView originPicView = ViewBindings.findChildViewById(rootView, id);
      if (originPicView == null) {
        break missingId;
      }

      id = R.id.iv_palette_paint;
      ImageView palettePaintView = ViewBindings.findChildViewById(rootView, id);
      if (palettePaintView == null) {
        break missingId;
      }

      id = R.id.out_css_paint_container;
      RelativeLayout paintContainer = ViewBindings.findChildViewById(rootView, id);
      if (paintContainer == null) {
        break missingId;
      }

      id = R.id.palette_blue;
      RadioButton paletteBlue = ViewBindings.findChildViewById(rootView, id);
      if (paletteBlue == null) {
        break missingId;
      }

      id = R.id.palette_green;
      RadioButton paletteGreen = ViewBindings.findChildViewById(rootView, id);
      if (paletteGreen == null) {
        break missingId;
      }

      id = R.id.palette_orange;
      RadioButton paletteOrange = ViewBindings.findChildViewById(rootView, id);
      if (paletteOrange == null) {
        break missingId;
      }

      id = R.id.palette_red;
      RadioButton paletteRed = ViewBindings.findChildViewById(rootView, id);
      if (paletteRed == null) {
        break missingId;
      }

      id = R.id.palette_yellow;
      RadioButton paletteYellow = ViewBindings.findChildViewById(rootView, id);
      if (paletteYellow == null) {
        break missingId;
      }

      id = R.id.rg_palette;
      RadioGroup paletteGroup = ViewBindings.findChildViewById(rootView, id);
      if (paletteGroup == null) {
        break missingId;
      }

      // The root cast comes last, so a layout missing children reports the missing view before any
      // ClassCastException from a non-LinearLayout root.
      return new FragmentSketchBinding((LinearLayout) rootView, actionFinish, actionUndo,
          actionbarBack, drawView, originPicView, palettePaintView, paintContainer, paletteBlue,
          paletteGreen, paletteOrange, paletteRed, paletteYellow, paletteGroup);
    }
    // Resolves the int id to its full resource name so the exception shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
