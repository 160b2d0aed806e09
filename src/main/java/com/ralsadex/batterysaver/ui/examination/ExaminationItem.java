/*
 * Holds the mutable state of one health check row; the presenter fills it and ExaminationAdapter
 * reads it to pick a layout and bind texts. Type 0 rows use only the two capacities, other rows
 * the summary, state and button text.
 */
package com.ralsadex.batterysaver.ui.examination;

/**
 * One row of the battery health check. Type 0 is the capacity row, 1 smart charge, 2 the cooler
 * and 3 the junk; state 0 is open and 1 done. Capacities are in mAh.
 */
public class ExaminationItem {
    private String title;
    private String summary;
    private int iconRes;
    /**
     * ExaminationAdapter maps 0 to the capacity layout and any other value to the action layout.
     */
    private int type;
    /**
     * Only 1 binds as done in the adapter; any other value binds as open, with ignore visible and
     * resolve enabled.
     */
    private int state;
    private String buttonText;
    private int totalCapacity;
    private int remainingCapacity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(int totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public int getRemainingCapacity() {
        return remainingCapacity;
    }

    public void setRemainingCapacity(int remainingCapacity) {
        this.remainingCapacity = remainingCapacity;
    }
}
