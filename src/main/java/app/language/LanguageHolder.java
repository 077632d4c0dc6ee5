/*
 * Process-wide holder for a language value; it starts as "Java" and changes only through
 * setLanguage.
 */
package app.language;

/**
 * 获取语言的包装类
 */
public class LanguageHolder {
    public static final LanguageHolder instance = new LanguageHolder();

    public String language = "Java";

    public static LanguageHolder getInstance() {
        return instance;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
