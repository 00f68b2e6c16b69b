/*
 * Shows a non-cancelable yes/no alert with a styled message and reports the chosen button to the
 * host through listener objects. The two shorter constructors chain to the full one with no result
 * string; the first always adds the negative button.
 */
package com.media.mobile.afootballreport.Common

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class MessageDialog {
    private var dialog: AlertDialog? = null

    constructor(context: Context, message: SpannableString, requestCode: Int) : this(
        context,
        message,
        requestCode,
        null,
        true
    )

    constructor(context: Context, message: SpannableString, requestCode: Int, withNegative: Boolean) : this(
        context,
        message,
        requestCode,
        null,
        withNegative
    )

    constructor(
        context: Context,
        message: SpannableString,
        requestCode: Int,
        resultString: String?,
        withNegative: Boolean
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.yes, MessageDialogYesListener(message, context, requestCode, resultString, withNegative))
        // Without the negative button, yes is the only choice.
        if (withNegative)
            builder.setNegativeButton(android.R.string.no, MessageDialogNoListener(message, context, requestCode, resultString, withNegative))
        // Back presses and outside taps don't close it, so the user must pick a button.
        builder.setCancelable(false)

        // The message view exists only after show(), so the link setup below must follow it; the
        // dialog is kept for dismiss().
        val alert = builder.show()
        dialog = alert

        //force the links message to be clickable
        try {
            (alert.findViewById<View>(android.R.id.message) as TextView).movementMethod =
                LinkMovementMethod.getInstance()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clears the reference, so later calls do nothing.
     */
    fun dismiss() {
        if (this.dialog != null)
            this.dialog?.dismiss()
        this.dialog = null
    }
}
