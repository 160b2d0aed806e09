package com.ralsadex.batterysaver.ui.batteryinfo;

import com.ralsadex.batterysaver.domain.battery.BatteryBaseInfo;
import com.ralsadex.batterysaver.domain.consumption.ConsumptionResult;
import com.ralsadex.batterysaver.ui.consumption.AppConsumptionItem;

import java.util.List;

/**
 * What {@link BatteryInfoPresenter} hands to its screen, on the main thread.
 */
public interface BatteryInfoView {
    void onScanResult(List<AppConsumptionItem> appList);

    void onConsumptionResult(ConsumptionResult result);

    void onBatteryInfo(BatteryBaseInfo batteryBaseInfo);
}
