/*
 * Shows an alert dialog that wraps a ColorPicker view, starting from a given color. Pressing the
 * positive button passes the picker's current color to the listener, while the negative button
 * just closes the dialog.
 */
package com.drarezo.mail.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.drarezo.mail.R;
import com.drarezo.mail.view.ColorPicker;

public class ColorPickerDialog extends AlertDialog {
    public ColorChangedListener mColorChangedListener;
    public ColorPicker mColorPicker;


    public ColorPickerDialog(Context context, ColorChangedListener colorChangedListener, int color) {
        super(context);

        mColorChangedListener = colorChangedListener;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because AlertDialog.setView attaches the view itself.
        View view = inflater.inflate(R.layout.color_picker_dialog, null);
        mColorPicker = view.findViewById(R.id.color_picker);
        mColorPicker.setColor(color);
        setView(view);

        setButton(BUTTON_POSITIVE, context.getString(R.string.okay_action),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be null, and the chosen color is then simply discarded.
                        if (mColorChangedListener != null) {
                            mColorChangedListener.onColorChanged(mColorPicker.getColor());
                        }
                    }
                });
        // A null listener still adds the button, and AlertDialog dismisses itself on any button
        // click.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel_action),
                (OnClickListener) null);
    }

    /**
     * Updates the picker after construction, since the positive button reads whatever color the
     * picker holds when it is pressed.
     */
    public void setColor(int color) {
        mColorPicker.setColor(color);
    }

    public interface ColorChangedListener {
        void onColorChanged(int color);
    }
}
