package com.google.android.ump

/**
 * Stand-in for a consent SDK error: a code and a message. None is ever reported here.
 */
class FormError(val errorCode: Int, val message: String)
