package com.branoro.event;

/**
 * Posted (sticky) when the list of servers has been fetched.
 */
public class MucServerListOkEvent {
}
