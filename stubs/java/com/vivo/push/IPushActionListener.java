/*
 * Stand-in for the vivo push SDK's IPushActionListener (served by no registry): the result of a
 * push command, 0 meaning success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
