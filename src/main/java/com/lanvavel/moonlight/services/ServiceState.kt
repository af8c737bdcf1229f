package com.lanvavel.moonlight.services

/**
 * The flags are bits that can be combined with or; each state has its own bit. NONE is 0 and
 * never matches anything.
 */
enum class ServiceState(val flag: Int) {

  /** Not initialized */
  NONE(0),
  /** The service is ready to be slighted to an activity */
  READY(8),
  /** The service processes have been terminated */
  FINISHED(4),
  /** The service processes have started */
  STARTED(1),
  /** The service processes are running */
  PROGRESSING(16),
  /** The service processes have encountered an issue or error */
  FAILED(32),
  /** The service processes have idle */
  COMPLETED(128);

  /**
   * Check if the current state contains any the incoming flag
   * @param others The flags to compare
   */
  fun contains(vararg others: ServiceState): Boolean = others.map { it.flag }.reduce { acc, i -> acc or i } and flag != 0

  /**
   * Same test as the member, but with the state passed in. An empty others list makes reduce
   * throw.
   */
  companion object {

    /**
     * Check if a state contains any the incoming flag
     * @param state The state to inspect
     * @param others The flags to compare
     */
    fun contains(state: ServiceState, vararg others: ServiceState): Boolean = others.map { it.flag }.reduce { acc, i -> acc or i } and state.flag != 0

  }

}
