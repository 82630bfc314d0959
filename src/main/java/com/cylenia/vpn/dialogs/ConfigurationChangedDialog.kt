/*
 * Shows a full-screen notice that the user closes with its OK button. onCreateView inflates the
 * layout and stores it in rootView, and onStart later reads rootView to size the inner container,
 * so onStart relies on the view already being created.
 */
package com.cylenia.vpn.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cylenia.vpn.common.AppDialogFragment
import com.cylenia.vpn.utils.Statics
import cylenia.vpn.R
import kotlin.math.min

class ConfigurationChangedDialog : AppDialogFragment() {
    @JvmField
    var rootView: View? = null

    companion object {
        const val defaultCode = 0
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_configuration_changed, null, false)

        rootView!!.findViewById<View>(R.id.ok_button)!!.setOnClickListener { v ->
            dismiss()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Turns off dismissal by back press and outside touch, so the OK button's dismiss() is how
        // the user leaves.
        dialog!!.setCancelable(false)
        // align the width of this dialog
        // to the device width
        val dm = resources.displayMetrics
        val width: Int = dm.widthPixels

        // make dialog full screen
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        rootView!!.findViewById<LinearLayout>(R.id.dialog_container)!!
            .apply {
                // Takes the smaller of screen width minus 32dp and 500dp, so narrow screens keep a
                // margin on each side while wide screens stop at 500dp.
                layoutParams.width = min(
                    width - Statics.dpToPx(context, 32f), // 16dp padding each side
                    Statics.dpToPx(context, 500f)
                ).toInt()
            }
    }
}
