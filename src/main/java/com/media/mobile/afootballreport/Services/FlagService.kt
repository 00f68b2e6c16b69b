/*
 * Loads every flag image in the country-flags asset folder into the shared flag cache. It also
 * supplies an access id, fetching a new id and key and storing them in private preferences when
 * either is missing. loadFlags holds a lock shared by all instances while it rebuilds the cache,
 * then clears the other cache through refresh.
 */
package com.media.mobile.afootballreport.Services

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.CacheManager
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Models.ToggleState
import java.util.Locale
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock

class FlagService : BaseService() {

    private val className = javaClass.simpleName

    private val noImageName = "no-image.png"
    private val flagFolder = "country-flags"

    companion object {
        /** One lock for every FlagService, so loads of the shared flag cache never overlap. */
        private val lock = ReentrantLock()
    }

    fun loadFlags() : ToggleState {
        val response = ToggleState()

        lock.lock()

        try {
            // The cache is cleared first, so a failure part way through leaves only the flags
            // loaded before it.
            AppUtils.flagCache.clear()

            AppUtils.defaultFlag = AppUtils.loadFlagFromAssets(noImageName)

            val images = FRApplication.appHelper.context.assets.list(flagFolder)

            // Keys are lowercased with Locale.ENGLISH so they do not vary with the device locale.
            images?.forEach { image ->
                AppUtils.flagCache[image.lowercase(Locale.ENGLISH)] = AppUtils.loadFlagFromAssets(image)
            }

            response.setEnabled(true)
        } catch (e: Exception) {
            // Fall back to a transparent placeholder
            AppUtils.defaultFlag = ColorDrawable(Color.TRANSPARENT)

            // A ColorDrawable has no intrinsic size, so 13 by 10 bounds are set. setEnabled(true)
            // is not called on this path.
            AppUtils.defaultFlag.bounds.set(0, 0, 13, 10)
        } finally {
            lock.unlock()
        }

        // refresh runs after the lock is released, whether loading succeeded or failed.
        refresh()

        return response
    }

    fun refresh(clear: Boolean = false) : ToggleState {
        CacheManager.clearCache(clear)

        return ToggleState()
    }

    fun getAccessId(): String {
        var result = ""

        try {
            val app = FRApplication.appHelper
            val prefs = app.context.getSharedPreferences("com.mobile.afr.prefs", Context.MODE_PRIVATE)

            var aid = prefs.getString("aid", "")!!
            val key = prefs.getString("key", "")

            // If either is missing, re-request them
            if (aid.isBlank() || key.isNullOrBlank()) {
                // Both values are replaced together: a new random id is generated even when only
                // the key is missing.
                aid = UUID.randomUUID().toString()

                val requestUrl = String.format("https://api.sports-feed.example/api/sign/%s?version=%s", aid, app.versionName)

                val json = HttpJsonClient().fetchJson(requestUrl)

                // A known error returns an empty id and stores nothing, so the next call tries
                // again with another new id.
                if (AppUtils.isKnownError(json)) {
                    return ""
                }

                // Without a key in the reply, the result stays empty and nothing is saved. commit
                // writes the pair synchronously before the id is returned.
                if (!json.isNull("key")) {
                    val deviceKey = json.getString("key")

                    val editor = prefs.edit()
                    editor.putString("aid", aid)
                    editor.putString("key", deviceKey)
                    editor.commit()

                    result = aid
                }
            }
            else {
                result = aid
            }
        } catch (e: Exception) {
        }

        // result is empty on every failure path, including exceptions.
        return result
    }
}
