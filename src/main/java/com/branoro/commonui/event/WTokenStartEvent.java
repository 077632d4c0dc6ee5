package com.branoro.commonui.event;

/**
 * Posted when a web page asks for a wallet token.
 */
public class WTokenStartEvent {
}
