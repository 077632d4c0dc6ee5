package com.drarezo.dev.uikit.model;

import java.util.List;

/**
 * The developer screen's sample extension message: its data is a list of values.
 */
public class ExMsg1Info {
    private List<String> exField3;

    public void setExField3(List<String> exField3) {
        this.exField3 = exField3;
    }
}
