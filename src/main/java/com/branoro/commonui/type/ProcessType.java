package com.branoro.commonui.type;

/**
 * The process the app runs in: the main process (named after the package) or one of its
 * ":suffix" processes.
 */
public enum ProcessType {
    MAIN(""),
    TOOLS(":tools"),
    OTHER("");

    private final String suffix;
    private String processName;

    ProcessType(String suffix) {
        this.suffix = suffix;
    }

    /**
     * The type of the process with this name, for the app whose package is packageName.
     */
    public static ProcessType of(String packageName, String processName) {
        ProcessType type = OTHER;
        if (processName == null || processName.equals(packageName)) {
            type = MAIN;
        } else if (processName.equals(packageName + TOOLS.suffix)) {
            type = TOOLS;
        }
        type.processName = processName == null ? packageName : processName;
        return type;
    }

    public String getProcessName() {
        return processName;
    }
}
