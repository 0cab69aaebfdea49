package com.ixvilio.firecloakvpn.ui.views

/**
 * Hands the choice made in the settings dialog to the screen.
 */
class ThemeSelectionListener(private val activity: SettingsActivity) : (String) -> Unit {
    /**
     * Called with the option text the dialog returns and passed on unchanged.
     */
    override fun invoke(value: String) {
        activity.updateTheme(value)
    }
}
