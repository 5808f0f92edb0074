/*
 * Immutable value holding only a provider string; equality compares that field.
 */
package com.nortebex.pojos

data class Metadata(
    val provider: String
)
