/*
 * Immutable, serializable pair of two int codes, a message instance type and a chat type. equals
 * compares both ints and hashCode hashes the same two, so equal instances always share a hash and
 * the class can serve as a map key.
 */
package com.belrozo.msgapp;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class ZmMessageInstTypeInfo implements Serializable {

  private final int mZmMessageInstType;

  private final int mChatType;

  public ZmMessageInstTypeInfo(int zmMessageInstType, int chatType) {
    mZmMessageInstType = zmMessageInstType;
    mChatType = chatType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // base instance, even when both ints match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ZmMessageInstTypeInfo that = (ZmMessageInstTypeInfo) o;
    return mZmMessageInstType == that.mZmMessageInstType
        && mChatType == that.mChatType;
  }

  public int getChatType() {
    return mChatType;
  }

  public int getZmMessageInstType() {
    return mZmMessageInstType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mZmMessageInstType, mChatType);
  }

  @NonNull
  @Override
  public String toString() {
    return "ZmMessageInstTypeInfo{"
        + "mZmMessageInstType=" + mZmMessageInstType
        + ", mChatType=" + mChatType
        + '}';
  }
}
