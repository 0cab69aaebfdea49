package ph.gemeaux.materialloadingindicator

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * Stand-in for the material loading indicator library: a small dialog showing a spinner.
 */
class MaterialCircularIndicator(context: Context) : Dialog(context) {

    init {
        setContentView(ProgressBar(context))
    }
}
