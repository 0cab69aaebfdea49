/*
 * Question-and-answer pair in which either text may be null.
 */
package com.ixvilio.firecloakvpn.models

data class FaqItem(
    val question: String?,
    val answer: String?
)
