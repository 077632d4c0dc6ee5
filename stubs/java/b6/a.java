/*
 * Stand-in for a data message of the OPPO (HeyTap) push SDK (an obfuscated class, served by no registry).
 */
package b6;

/** A pushed data message. */
public class a {
}
