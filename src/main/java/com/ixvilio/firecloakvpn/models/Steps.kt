/*
 * Plain class, not a data class, pairing a step number with its text, so two instances are equal
 * only by reference.
 */
package com.ixvilio.firecloakvpn.models

class Steps(val step: Int, val description: String)
