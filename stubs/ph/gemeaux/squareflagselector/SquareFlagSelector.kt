package ph.gemeaux.squareflagselector

import com.ixvilio.firecloakvpn.R

/**
 * Stand-in for the square flag image library: every country code gets the same plain placeholder
 * flag.
 */
object SquareFlagSelector {

    @JvmStatic
    fun a(countryCode: String): Int = R.drawable.flag_placeholder
}
