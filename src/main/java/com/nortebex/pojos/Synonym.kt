/*
 * Holds one synonym entry, giving its id, language and text.
 */
package com.nortebex.pojos

data class Synonym(
    val id: String,
    val language: String,
    val text: String
)
