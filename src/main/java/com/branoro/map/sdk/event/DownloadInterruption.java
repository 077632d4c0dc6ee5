package com.branoro.map.sdk.event;

/**
 * Module downloads were interrupted (the network went away), so module states need fixing.
 */
public class DownloadInterruption {
}
