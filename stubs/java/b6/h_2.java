/*
 * Stand-in for a pass-through message of the OPPO (HeyTap) push SDK (an obfuscated class, served by no registry).
 */
package b6;

/** A pass-through message: j() its title, k() its content. */
public class h_2 {
    private final String title;
    private final String content;

    public h_2(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String j() {
        return title;
    }

    public String k() {
        return content;
    }
}
