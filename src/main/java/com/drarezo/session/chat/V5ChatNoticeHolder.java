/*
 * View holder for a notice row in a RecyclerView, with a date label and a text label that
 * ButterKnife fills in.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.widget.link.McLinkMovementMethod;

public class V5ChatNoticeHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.datetime)
    public TextView datetime;
    @BindView(butterknife.R.id.text)
    public TextView text;

    public V5ChatNoticeHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // This must follow bind, because text stays null until ButterKnife assigns it; the shared
        // McLinkMovementMethod instance then handles touches on the text.
        text.setMovementMethod(McLinkMovementMethod.getInstance());
    }
}
