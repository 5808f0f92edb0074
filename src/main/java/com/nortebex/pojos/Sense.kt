/*
 * Holds one sense with its examples, nested subsenses and synonym entries.
 */
package com.nortebex.pojos

data class Sense(
    val examples: List<Example>,
    val id: String,
    val subsenses: List<Subsense>,
    val synonyms: List<Synonym>
)
