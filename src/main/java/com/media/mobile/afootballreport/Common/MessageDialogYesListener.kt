/*
 * Forwards a yes-button tap to the host context as onSuccess with the dialog's request code and
 * extra string when it implements ResponseCallback, and otherwise shows a toast, mirroring
 * MessageDialogNoListener.
 */
package com.media.mobile.afootballreport.Common

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString

internal class MessageDialogYesListener(private val message: SpannableString?, private val context: Context,
                                        private val requestCode: Int, private val extra: String?,
                                        private val withNegative: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (this.context is ResponseCallback)
            this.context.onSuccess(this.requestCode, this.extra)
        else
            AppUtils.HELPER.showToast("Positive result not implemented.")
    }
}
