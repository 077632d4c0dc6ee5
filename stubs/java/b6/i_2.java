/*
 * Stand-in for a subscription item (tag or alias) of the OPPO (HeyTap) push SDK (an obfuscated class, served by no registry).
 */
package b6;

/** One tag or alias in a subscription result. */
public class i_2 {
}
