package com.lanvavel.moonlight.models.entities

/**
 * A store purchase to report to the bank API; token is the purchaseToken read back from
 * signedData once the server accepted it.
 */
data class TransactionDetails(
    val userId: Int,
    val reference: String,
    val country: String,
    val amount: String,
    val currency: String,
    val transaction: String,
    val signedData: String,
    val signature: String,
    var token: String? = null
)
