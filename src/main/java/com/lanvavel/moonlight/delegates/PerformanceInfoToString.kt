package com.lanvavel.moonlight.delegates

import com.lanvavel.moonlight.utils.PerformanceHelper

/*
 * Maps the performance information to its string form.
 */
private object PerformanceInfoToString : (PerformanceHelper.PerformanceInfo) -> String {
    /**
     * The text is exactly PerformanceInfo's own toString.
     */
    override fun invoke(performanceInfo: PerformanceHelper.PerformanceInfo) = performanceInfo.toString()
}
