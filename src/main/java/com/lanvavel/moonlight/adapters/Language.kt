/*
 * Pairs two strings, label and value, as one immutable record.
 */
package com.lanvavel.moonlight.adapters

/**
 * Equality and hashing compare both fields, so equal pairs match.
 */
data class Language(
	val label: String,
	val value: String
)
