/*
 * Holds a synonyms response made of its metadata and result list.
 */
package com.nortebex.pojos

data class Synonyms(
    val metadata: Metadata,
    val results: List<Result>
)
