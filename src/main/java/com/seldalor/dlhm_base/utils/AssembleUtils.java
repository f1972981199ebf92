/*
 * Records a statistic event with the given content through the provider registered as
 * statistic_assemble.
 */
package com.seldalor.dlhm_base.utils;

import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.dlhm_base.AssembleEnter;

public class AssembleUtils {
    public static void addEvent(String content) {
        IStatisticProvider statisticProvider =
                (IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble");
        // The looked-up provider is used without a null check, so it must be registered before
        // addEvent is called.
        statisticProvider.addEvent(new StatisticEvent(content,null));
    }
}
