/*
 * Keeps string content in app-private files named from the MD5 of a code, and tells callers
 * whether a stored copy is still fresh. writeCache stores content. readCache returns it in a
 * SyncState only when the file's age is within the minutes given by the request. deleteCache
 * removes one file and clearCache sweeps many. clearCache sweeps only when a day has passed since
 * the last-clean time that isCleanDue and markCleaned keep in shared preferences, unless forced.
 * cacheKey and timestamp build strings from a URL's MD5 and from the current time.
 */
package com.media.mobile.afootballreport.Common

import android.content.Context
import android.util.Log
import com.media.mobile.afootballreport.Models.CodedValue
import com.media.mobile.afootballreport.Models.SyncState
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CacheManager {
    companion object {
        private val tag: String = CacheManager::class.java.simpleName

        /**
         * A missing preference reads as 0, so the first call is always due; 86400000 ms is one
         * day.
         */
        private fun isCleanDue(): Boolean {
            val l: Long = FRApplication.appHelper.context
                .getSharedPreferences("com.mobile.afr.prefs", Context.MODE_PRIVATE)
                .getLong("lastCacheClean", 0)
            return System.currentTimeMillis() - l >= 86400000L
        }

        /**
         * Names are a_ followed by the decimal digits of the MD5 value, so one code always maps to
         * the same file.
         */
        private fun cacheFileName(data: String): String {
            return String.format("a_%d", hashMd5(data))
        }

        /**
         * apply() saves the preference asynchronously; isCleanDue reads this same key.
         */
        private fun markCleaned() {
            val editor = FRApplication.appHelper.context
                .getSharedPreferences("com.mobile.afr.prefs", Context.MODE_PRIVATE).edit()
            editor.putLong("lastCacheClean", System.currentTimeMillis())
            editor.apply()
        }

        /**
         * Sweeps every file in filesDir, not only cache files: with force all are deleted,
         * otherwise only those last modified a day or more ago. Any exception ends the sweep
         * silently and skips markCleaned, so the next call tries again.
         */
        fun clearCache(force: Boolean) {
            try {
                if (force || isCleanDue()) {
                    val list = FRApplication.appHelper.context.filesDir
                        .listFiles()
                    if (list != null) {
                        for (file in list) {
                            val l = System.currentTimeMillis() - file.lastModified()
                            if (force || l >= 86400000L) {
                                file.delete()
                            }
                        }
                    }

                    markCleaned()
                }
            } catch (ignored: Exception) {
            }
        }

        /**
         * Finds the file by exact name in filesDir; a missing file or any error is ignored.
         */
        fun deleteCache(code: String) {
            try {
                val p = CacheManager.cacheFileName(code)
                val list = FRApplication.appHelper.context.filesDir.listFiles()
                if (list != null) {
                    var f: File? = null
                    for (fl in list) {
                        if (fl.name == p) {
                            f = fl
                            break
                        }
                    }
                    if (f != null && f.exists()) {
                        f.delete()
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        // Builds a GUID-like key from shuffled pieces of the MD5 hex of the path after "/api"
        fun cacheKey(url: String): String {
            val i = url.indexOf("/api")
            val path = url.substring(i + "/api".length)
                .replace(" ", "%20")
                .lowercase(Locale.ENGLISH)
            val md5 = hashMd5(path).toString(16).trim()
                .lowercase(Locale.ENGLISH)
            val a = md5.substring(0, 8)
            val b = md5.substring(8, 16)
            val c = md5.substring(16, 24)
            val d = md5.substring(24)
            val b0 = md5.substring(2, 4) + md5.substring(19, 21)
            val b1 = md5.substring(4, 6) + md5.substring(21, 23)
            val b2 = md5.substring(6, 8) + md5.substring(12, 14)

            // With a 32-character hex the groups are 4, 12, 10, 12 and 10 characters long, and
            // pieces overlap, for example b2 repeats characters 6 and 7 of a.
            return String.format(
                "%s-%s%s-%s%s-%s%s-%s%s",
                b2, b1, b, md5.substring(11, 13), d, b0, c, md5.substring(7, 9), a
            )
        }

        fun hashMd5(data: String): BigInteger {
            //md5 the incoming string
            var ret: BigInteger = BigInteger.ZERO

            // Empty input returns zero without hashing; any failure below also returns zero after
            // it is logged.
            if (data.isEmpty()) {
                return ret
            }

            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.reset()

                val data2 = data.toByteArray(charset("UTF8"))
                messageDigest.update(data2)

                val digest = messageDigest.digest()
                // Sign 1 makes the 16-byte digest read as a non-negative number.
                ret = BigInteger(1, digest)

            } catch (ex: Exception) {
                AppUtils.HELPER.logError(ex, "getHash")
            }
            return ret
        }

        fun timestamp(): String {
            // Fields come out as seconds, two-digit year, hour, month, minute and day, two digits
            // each, giving 12 digits.
            val sdf1 = SimpleDateFormat("ssyyHHMMmmdd", Locale.ENGLISH)
            return sdf1.format(Date())
        }

        fun readCache(req: CodedValue): SyncState {
            val name = cacheFileName(req.code)
            val out = SyncState()
            // A blank code or a freshness window of zero or less returns the default SyncState
            // untouched.
            if (req.code.isNotEmpty() && req.value > 0) {
                try {
                    val file = File(FRApplication.appHelper.context.filesDir, name)
                    if (file.exists()) {
                        // req.value counts minutes: with 5, the file counts as fresh up to 300000
                        // ms after its last write.
                        out.isSynced = System.currentTimeMillis() - file.lastModified() <= req.value * 60000
                        if (out.isSynced) {
                            // Content and timestamp are filled only for fresh files; stale files
                            // stay on disk until clearCache removes them.
                            out.token = file.readText()
                            out.setTimestamp(file.lastModified())
                        }
                    }
                } catch (ex: Exception) {
                    AppUtils.HELPER.logError(ex, "read")
                }
            }

            return out
        }

        fun writeCache(code: String, content: String) {
            val name = cacheFileName(code)
            try {
                // MODE_PRIVATE replaces any existing file, which resets lastModified and so
                // restarts readCache's freshness window; use closes the stream even on error.
                FRApplication.appHelper.context.openFileOutput(name, Context.MODE_PRIVATE).use {
                    it.write(content.toByteArray())
                }
            } catch (ex: Exception) {
                // Errors are logged, not thrown, so callers can't tell that a write failed.
                Log.i(tag, "** w-> " + ex.message)
                AppUtils.HELPER.logError(ex, "write")
            }
        }
    }
}
