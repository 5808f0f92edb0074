/*
 * Holds one subsense with its region and register labels and synonyms.
 */
package com.nortebex.pojos

data class Subsense(
    val id: String,
    val regions: List<String>,
    val registers: List<String>,
    val synonyms: List<Synonym>
)
