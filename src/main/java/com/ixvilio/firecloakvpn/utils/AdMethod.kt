package com.ixvilio.firecloakvpn.utils

import android.content.Context
import android.os.CountDownTimer

import com.google.android.gms.ads.interstitial.InterstitialAd

class AdMethod(val context: Context) {
    var interstitialAd: InterstitialAd? = null
    var timer: CountDownTimer? = null
    var timedOut = false
}
