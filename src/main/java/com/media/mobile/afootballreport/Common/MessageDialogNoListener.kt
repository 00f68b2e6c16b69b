/*
 * Forwards a no-button tap to the host context as onFailure with the dialog's request code and
 * extra string when that context implements ResponseCallback; otherwise it shows a toast.
 */
package com.media.mobile.afootballreport.Common

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString

internal class MessageDialogNoListener(private val message: SpannableString?, private val context: Context,
                                       private val requestCode: Int, private val extra: String?,
                                       private val withNegative: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (this.context is ResponseCallback)
            this.context.onFailure(this.requestCode, this.extra)
        else
            AppUtils.HELPER.showToast("Negative result not implemented.")
    }
}
