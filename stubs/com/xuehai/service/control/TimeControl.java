// Stand-in for the school platform's usage-control SDK (com.xuehai.service.control), which no registry
// serves: a control in force. Its state comes from the system property "cpvd.control": unset, no
// control is in force; "check" makes the start's control check show ControlDialog; "realtime" makes
// ControlRealTimeManager call its callback's onExit on the next activity that resumes.
package com.xuehai.service.control;

public class TimeControl {
    public static final String CONTROL_PROPERTY = "cpvd.control";
    public static final String CHECK = "check";
    public static final String REAL_TIME = "realtime";

    private final String type;

    private TimeControl(String type) {
        this.type = type;
    }

    /** The control in force by the setting, or null when there is none. */
    static TimeControl current() {
        String type = System.getProperty(CONTROL_PROPERTY);
        return type == null || type.isEmpty() ? null : new TimeControl(type);
    }

    boolean is(String controlType) {
        return type.equals(controlType);
    }

    @Override
    public String toString() {
        return "TimeControl{" + type + "}";
    }
}
