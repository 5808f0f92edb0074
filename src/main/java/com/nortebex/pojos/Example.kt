/*
 * Immutable value wrapping a single example's text; equality compares that text.
 */
package com.nortebex.pojos

data class Example(
    val text: String
)
