// Stand-in for the settings of an outside encrypted log-file library (no registry serves it):
// where LogFileWriter writes, the AES key and IV, how long files are kept and the free space it needs.
package logwriter

class LogFileConfig private constructor(
    val cachePath: String,
    val path: String,
    val encryptKey: ByteArray,
    val encryptIv: ByteArray,
    /** Milliseconds a log file is kept after its last write. */
    val keepTime: Long,
    /** Megabytes that must stay free on the log volume; below it lines are not written. */
    val minFreeSpace: Long
) {

    class Builder {
        private var cachePath = ""
        private var path = ""
        private var encryptKey = ByteArray(0)
        private var encryptIv = ByteArray(0)
        private var keepTime = 0L
        private var minFreeSpace = 0L

        fun setCachePath(cachePath: String) = apply { this.cachePath = cachePath }
        fun setPath(path: String) = apply { this.path = path }
        fun setEncryptKey(key: ByteArray) = apply { encryptKey = key }
        fun setEncryptIv(iv: ByteArray) = apply { encryptIv = iv }
        fun setKeepTime(keepTime: Long) = apply { this.keepTime = keepTime }
        fun setMinFreeSpace(megabytes: Long) = apply { minFreeSpace = megabytes }

        fun build() = LogFileConfig(cachePath, path, encryptKey, encryptIv, keepTime, minFreeSpace)
    }
}
