package rn.bundle.untar

import app.ServiceFacade
import app.reactnative.update.BundleUpdateCache
import app.reactnative.update.UpdateLogger
import app.util4.FileUtils2
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import crypto.ByteUtils
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.kamranzafar.jtar.TarInputStream

object BundleUntarHelper {
    private fun readLeInt(f: DataInputStream): Int {
        val iArr = ByteArray(4)
        f.readFully(iArr, 0, 4)
        // Masking with 255 drops the sign extension from Byte. Bytes 01 00 00 00 give 1.
        return (iArr[3].toInt() and 255) shl 24 or (iArr[2].toInt() and 255 shl 16) or (iArr[1].toInt() and 255 shl 8) or (iArr[0].toInt() and 255)
    }

    private fun writeLeInt(f: DataOutputStream, v: Int) {
        val iArr = ByteArray(4)
        // Writes the low byte first, so 1 becomes 01 00 00 00.
        iArr[0] = v.toByte()
        iArr[1] = (v ushr 8).toByte()
        iArr[2] = (v ushr 16).toByte()
        iArr[3] = (v ushr 24).toByte()
        f.write(iArr, 0, 4)
    }

    private fun writeLeLong(f: DataOutputStream, v: Long) {
        val jArr = ByteArray(8)
        jArr[0] = v.toByte()
        jArr[1] = (v ushr 8).toByte()
        jArr[2] = (v ushr 16).toByte()
        jArr[3] = (v ushr 24).toByte()
        jArr[4] = (v ushr 32).toByte()
        jArr[5] = (v ushr 40).toByte()
        jArr[6] = (v ushr 48).toByte()
        jArr[7] = (v ushr 56).toByte()
        f.write(jArr, 0, 8)
    }

    private fun resolveEntryFile(outDir: File?, name: String): File {
        // With a null outDir, entries resolve against the current working directory.
        val base = (outDir ?: File("")).canonicalFile
        val file = File(outDir, name)
        val canonical = file.canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        // The trailing separator in prefix stops a sibling like /out2 from passing as inside /out.
        // An entry that resolves to the base itself is allowed.
        if (canonical != base && !canonical.path.startsWith(prefix)) {
            throw IOException("Tar entry is outside of the output directory: $name")
        }
        // The non-canonical path is returned, and the check uses the canonical one.
        return file
    }

    fun isReUntarAllowed(): Boolean {
        val iCustomConfig = ServiceFacade.getService(ICustomConfig::class.java)
        // Returns false when the config service is unavailable.
        return iCustomConfig != null && iCustomConfig.getMainAppCustomConfig(
            true,
            "rnBundle#allowReUntar"
        )
    }

    fun readModuleName(filePath: String): String? {
        return try {
            // Any IOException gives null, including a file shorter than the fields read.
            FileInputStream(File(filePath)).use { fileInputStream ->
                DataInputStream(fileInputStream).use { dataInputStream ->
                    // Skip the fixed-size header fields and the tar path, then read the length-prefixed field after them
                    dataInputStream.skipBytes(28)
                    dataInputStream.skipBytes(readLeInt(dataInputStream))
                    val subBytes = ByteArray(readLeInt(dataInputStream))
                    dataInputStream.readFully(subBytes, 0, subBytes.size)
                    ByteUtils.bytesToString(subBytes)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun isLbfFile(filePath: String): Boolean {
        return filePath.endsWith(".lbf")
    }

    fun cleanupBundles(bundles: List<BundleMetaInfo>) {
        for (bundleMetaInfo in bundles) {
            // Modules that do not read from the tar are left untouched.
            if (!shouldReadTar(
                    bundleMetaInfo.moduleName
                )
            ) continue
            val hbcFilePath = BundlePaths.getHbcFilePath(bundleMetaInfo)
            if (hbcFilePath != null) {
                File(hbcFilePath).delete()
            }
            val tempBundlePath = BundlePaths.getTempBundlePath(bundleMetaInfo)
            val file = File(BundlePaths.getBundleFilePath(bundleMetaInfo))
            // With a temp bundle path present, only the bundle file is removed. Otherwise the .lbf
            // files are rebuilt from the tar in place.
            if (tempBundlePath != null) {
                if (FileUtils2.isNonEmptyFile(file)) {
                    file.delete()
                    UpdateLogger.report(
                        "deleteHbcFile",
                        mutableMapOf(
                            "moduleName" to bundleMetaInfo.moduleName,
                            "version" to bundleMetaInfo.version
                        )
                    )
                }
            } else {
                val tarFile =
                    BundlePaths.getTarFile(bundleMetaInfo.moduleName, bundleMetaInfo.version)
                if (FileUtils2.isNonEmptyFile(tarFile)) {
                    val untarDir =
                        BundlePaths.getUntarDir(bundleMetaInfo.moduleName, bundleMetaInfo.version)
                    // The source and final tar path are the same because the tar is not moved.
                    untarToLbf(
                        untarDir,
                        tarFile.absolutePath,
                        tarFile.absolutePath,
                        bundleMetaInfo.moduleName,
                        2
                    )
                    // The temp bundle path is checked again because untarToLbf may have produced
                    // files in the meantime.
                    if (BundlePaths.getTempBundlePath(bundleMetaInfo) != null && !BundleUpdateCache.hasBundleVersion(
                            bundleMetaInfo.moduleName, bundleMetaInfo.version
                        ) && FileUtils2.isNonEmptyFile(file)
                    ) {
                        file.delete()
                        UpdateLogger.report(
                            "deleteHbcFile", mutableMapOf(
                                "moduleName" to bundleMetaInfo.moduleName,
                                "version" to bundleMetaInfo.version
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Read once per process, so config changes made later are not seen until restart.
     */
    private val readTarConfig = lazy {
        val iCustomConfig = ServiceFacade.getService(
            ICustomConfig::class.java
        )
        if (iCustomConfig != null) {
            val mainAppCustomConfig = iCustomConfig.getMainAppCustomConfig(
                JSONObject(),
                "rnBundle#enableReadTarConfig"
            )
            if (mainAppCustomConfig != null) {
                return@lazy mainAppCustomConfig
            }
        }
        // With no service or config, an empty object means enableReadTar reads as 0.
        return@lazy JSONObject()
    }

    private fun getReadTarConfig(): JSONObject {
        return readTarConfig.value
    }

    fun shouldReadTar(moduleName: String): Boolean {
        // The blacklist only applies when reading is enabled globally.
        if (getReadTarConfig().getIntValue("enableReadTar") == 1) {
            val prohibitionConfigList = getReadTarConfig().getJSONArray("blackList")
            if (prohibitionConfigList == null || !prohibitionConfigList.contains(moduleName)) {
                return true
            }
        }
        // Otherwise only modules in the verification list read the tar
        val whiteConfigList = getReadTarConfig().getJSONArray("verificationList")
        if (whiteConfigList != null && whiteConfigList.contains(moduleName)) {
            return true
        }
        return false
    }

    fun untarToLbf(
        outDir: File?, filePath: String, finalTarPath: String, moduleName: String, type: Int
    ): Boolean {
        try {
            FileInputStream(File(filePath)).use { fileInputStream ->
                TarInputStream(
                    fileInputStream
                ).use { tarInputStream ->
                    while (true) {
                        val nextEntry = tarInputStream.nextEntry ?: break
                        // mkdir creates one level only, so a directory entry works only if its
                        // parent already exists.
                        if (nextEntry.isDirectory) {
                            val file = resolveEntryFile(outDir, nextEntry.name)
                            if (!file.exists()) {
                                file.mkdir()
                            }
                            if (!file.exists()) {
                                return false
                            }
                        } else {
                            val name = nextEntry.name
                            // Only entries whose names end in the module's .hbc or .bundle file
                            // are converted; the suffix match also accepts longer names ending the
                            // same way, such as xFoo.hbc for module Foo.
                            if (name.endsWith(moduleName + ".hbc") || name.endsWith("$moduleName.bundle")) {
                                // Type 3 copies the entry bytes as they are instead of writing an
                                // .lbf header.
                                if (type == 3) {
                                    val file2 = resolveEntryFile(outDir, "$name.temp")
                                    val target2 = resolveEntryFile(outDir, name)
                                    if (file2.exists()) {
                                        file2.delete()
                                    }
                                    // Writing under .temp and renaming means the target name only
                                    // appears once the write has finished.
                                    FileOutputStream(file2).use { fileOutputStream ->
                                        val bArr = ByteArray(4096)
                                        while (true) {
                                            val read = tarInputStream.read(bArr)
                                            if (read == -1) {
                                                break
                                            }
                                            fileOutputStream.write(bArr, 0, read)
                                        }
                                    }
                                    file2.renameTo(target2)
                                } else {
                                    val endsWith = name.endsWith(".hbc")
                                    val file22 = resolveEntryFile(outDir, "$name.temp")
                                    // String.replace swaps every occurrence, e.g. a/Foo.hbc
                                    // becomes a/Foo.lbf.
                                    val target22 = resolveEntryFile(
                                        outDir,
                                        name.replace(if (endsWith) ".hbc" else ".bundle", ".lbf")
                                    )
                                    if (file22.exists()) {
                                        file22.delete()
                                    }
                                    FileOutputStream(file22).use { fileOutputStream ->
                                        DataOutputStream(fileOutputStream).use { dataOutputStream ->
                                            // Header: magic, content type, version, entry size, offset in tar, tar path, MD5 of the entry
                                            writeLeInt(dataOutputStream, -6176745)
                                            if (endsWith) {
                                                writeLeInt(dataOutputStream, 521733057)
                                            } else {
                                                writeLeInt(dataOutputStream, 0)
                                            }
                                            writeLeInt(dataOutputStream, 1)
                                            writeLeLong(dataOutputStream, nextEntry.size)
                                            // Taken before the body is read, so it records where
                                            // this entry's data starts in the tar; moving it after
                                            // the digest loop would store the end instead.
                                            writeLeLong(dataOutputStream, tarInputStream.currentOffset)
                                            // The .lbf only points into the tar, so the tar must
                                            // stay at finalTarPath for the file to be usable.
                                            writeLeInt(dataOutputStream, finalTarPath.length)
                                            dataOutputStream.write(finalTarPath.toByteArray())
                                            val instance = MessageDigest.getInstance("MD5")
                                            val bArr2 = ByteArray(4096)
                                            while (true) {
                                                val read2 = tarInputStream.read(bArr2)
                                                if (read2 == -1) {
                                                    break
                                                }
                                                instance.update(bArr2, 0, read2)
                                            }
                                            val digest = instance.digest()
                                            writeLeInt(dataOutputStream, digest.size)
                                            dataOutputStream.write(digest)
                                        }
                                    }
                                    file22.renameTo(target22)
                                }
                            } else if (type == 2 || name == "biz_process_modules.android.json" || type == 3) {
                                continue
                            } else {
                                val file3 = resolveEntryFile(outDir, name)
                                if (file3.exists()) {
                                    file3.delete()
                                }
                                FileOutputStream(file3).use { fileOutputStream2 ->
                                    val bArr3 = ByteArray(4096)
                                    while (true) {
                                        val read3 = tarInputStream.read(bArr3)
                                        if (read3 == -1) {
                                            break
                                        }
                                        fileOutputStream2.write(bArr3, 0, read3)
                                    }
                                }
                            }
                        }
                    }
                    // Returns true once every entry has been processed.
                    return true
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Other exception types are not caught here and reach the caller.
            return false
        } catch (e2: NoSuchAlgorithmException) {
            e2.printStackTrace()
            return false
        }
    }
}
