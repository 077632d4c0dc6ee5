package com.branoro.rest.result;

/**
 * The reply to a face photo upload; the app reads only whether it succeeded.
 */
public class FacePhotoResult {
}
