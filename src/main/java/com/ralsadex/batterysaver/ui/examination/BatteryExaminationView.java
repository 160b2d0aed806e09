package com.ralsadex.batterysaver.ui.examination;

import java.util.List;

/**
 * The battery health check screen, as its presenter sees it.
 */
public interface BatteryExaminationView {
    /**
     * The rows to show, the capacity row first.
     */
    void onItemsLoaded(List<ExaminationItem> data);
}
