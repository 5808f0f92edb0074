/*
 * Immutable value holding one entry's homograph number and its list of senses.
 */
package com.nortebex.pojos

data class Entry(
    val homographNumber: String,
    val senses: List<Sense>
)
