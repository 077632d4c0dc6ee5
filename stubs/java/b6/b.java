/*
 * Stand-in for a command message of the OPPO (HeyTap) push SDK (an obfuscated class, served by no registry).
 */
package b6;

/** A command the push service sends the app. */
public class b {
}
