/*
 * Keeps named wall-clock timings in one map that the companion object shares with every caller.
 * start stamps a name, end closes it, and getPerformanceInfo reads the pairs back.
 */
package com.lanvavel.moonlight.utils

class PerformanceHelper {
    companion object {
        private var performance = hashMapOf<String, Pair<Long, Long>>()

        fun start(vararg name: String) {
            for (s in name)
                // Starting an existing name again overwrites its start time and resets its end to
                // 0.
                performance[s] = Pair(System.currentTimeMillis(), 0L)
        }

        fun end(vararg name: String) {
            for (s in name) {
                // Names that were never started are skipped, so end never creates an entry.
                if (performance.containsKey(s))
                    performance[s] = Pair(performance.getValue(s).first, System.currentTimeMillis())
            }
        }

        /**
         * With no names, this returns every entry. Otherwise it follows the argument order and
         * skips unknown names.
         */
        fun getPerformanceInfo(vararg name: String): List<PerformanceInfo> =
            if (name.isEmpty()) performance.map { PerformanceInfo(it.key, it.value.first, it.value.second) }
            else name.fold(mutableListOf<PerformanceInfo>()) { acc, s ->
                if (performance.containsKey(s))
                    acc.add(
                        PerformanceInfo(
                            s,
                            performance.getValue(s).first,
                            performance.getValue(s).second
                        )
                    )
                acc
            }
    }

    class PerformanceInfo(val name: String, val startTime: Long, val endTime: Long) {
        /**
         * Before end is called, endTime is 0, so the result is negative. A start at 1000 and an
         * end at 1250 gives 250.
         */
        val difference
            get() = this.endTime - this.startTime

        override fun toString(): String =
            "{ $name [ startTime=$startTime , endTime=$endTime , difference=$difference] }"
    }
}
