package com.ixvilio.firecloakvpn.models

/**
 * One intro page; animation is the name of its Lottie asset.
 */
data class Intro(
    val title: String,
    val subtitle: String,
    val animation: String
)
