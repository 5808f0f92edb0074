/*
 * One looked-up word with id, language, type and its lexical entries.
 */
package com.nortebex.pojos

data class Result(
    val id: String,
    val language: String,
    val lexicalEntries: List<LexicalEntry>,
    val type: String,
    val word: String
)
