/*
 * Groups entries under one text, language and lexical category as a value.
 */
package com.nortebex.pojos

data class LexicalEntry(
    val entries: List<Entry>,
    val language: String,
    val lexicalCategory: String,
    val text: String
)
