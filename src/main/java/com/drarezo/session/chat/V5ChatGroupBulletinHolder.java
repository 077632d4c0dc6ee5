/*
 * A list row holder for a group bulletin message. In the constructor ButterKnife.bind fills the
 * four fields marked @BindView from itemView through V5ChatGroupBulletinHolder_ViewBinding, so
 * they can be used as soon as the holder exists.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;

public class V5ChatGroupBulletinHolder extends RecyclerView.ViewHolder {
  @BindView(butterknife.R.id.text)
  public TextView text;
  @BindView(R.id.message_read_state)
  public TextView messageReadState;
  @BindView(R.id.from)
  public TextView from;
  @BindView(R.id.datetime)
  public TextView datetime;

  public V5ChatGroupBulletinHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
