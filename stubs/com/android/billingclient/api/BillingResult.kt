package com.android.billingclient.api

/**
 * Stand-in for a Play Billing result: its response code (see BillingClient.BillingResponseCode).
 */
class BillingResult(val responseCode: Int)
