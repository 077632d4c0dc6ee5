package com.branoro.map.sdk.model;

/**
 * The header row of a category (or of the favourites) in the app centre's module lists.
 */
public class ModuleHeader extends ModuleInfo {
    public String category;
    public String tips;

    public ModuleHeader(String category) {
        this.category = category;
    }

    public ModuleHeader(String category, String tips) {
        this.category = category;
        this.tips = tips;
    }
}
