package rn.bundle.untar

import app.AppContext
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import java.io.File

/**
 * Where React Native bundles live on disk, under files/rn/:
 *  - cache<type>/            work area of one load type: 0 network downloads (complete tar named
 *                            by its md5, patch, xz), 1 asset copies and xz output; each module is
 *                            unpacked in cache<type>/<module>/ with its tar as bundle.tar
 *  - modules/<module>/<version>/  an installed version: the js bundle (<module>.hbc for hermes,
 *                            <module>.bundle otherwise) or its .lbf pointer into bundle.tar,
 *                            app.json (basic version info), config.json, dynamic.json
 *  - screenshot/<module>.png blank-screen check
 * Paths of directories returned as String end with a separator.
 */
object BundlePaths {
    private const val TAR_NAME = "bundle.tar"
    private const val INFO_FILE = "app.json"
    private const val CONFIG_FILE = "config.json"
    private const val DYNAMIC_INFO_FILE = "dynamic.json"

    @JvmStatic
    val rootDir: String
        get() = AppContext.getContext().filesDir.absolutePath + File.separator + "rn" + File.separator

    @JvmStatic
    fun rootDir(type: Int): String = rootDir + "cache" + type + File.separator

    /**
     * Makes sure path is a directory, removing a plain file that stands in its way. The files in it
     * are kept.
     */
    @JvmStatic
    fun resetDir(path: String) {
        val dir = File(path)
        if (dir.exists() && !dir.isDirectory) {
            dir.delete()
        }
        dir.mkdirs()
    }

    @JvmStatic
    fun ensureDirectory(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    @JvmStatic
    fun deletePath(path: String): Boolean = File(path).deleteRecursively()

    @JvmStatic
    fun getModuleDirectory(moduleName: String): File = File(rootDir + "modules" + File.separator + moduleName)

    @JvmStatic
    fun getVersionBundleDir(moduleName: String, version: String?, create: Boolean): File {
        val dir = File(getModuleDirectory(moduleName), version ?: "")
        if (create) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Installed directory of the bundle's version.
     */
    @JvmStatic
    fun getBundleDir(bundle: BundleMetaInfo): String =
        getVersionBundleDir(bundle.moduleName, bundle.version, false).absolutePath + File.separator

    /**
     * Directory of the given version of a module, or the module directory itself when the version
     * is null.
     */
    @JvmStatic
    fun getBundleDir(moduleName: String, version: String?): File =
        if (version == null) getModuleDirectory(moduleName) else getVersionBundleDir(moduleName, version, false)

    /**
     * Directory a module is unpacked into for a load type, before it is moved to its version
     * directory.
     */
    @JvmStatic
    fun getBundleDir(loadType: Int, moduleName: String): File = File(rootDir(loadType), moduleName)

    @JvmStatic
    fun getUnpackDir(loadType: Int, moduleName: String): File {
        val dir = getBundleDir(loadType, moduleName)
        dir.mkdirs()
        return dir
    }

    /**
     * Where the tar rests inside the unpack directory, so it lands in the version directory with
     * the rest.
     */
    @JvmStatic
    fun getInstallDir(loadType: Int, moduleName: String): File = File(getBundleDir(loadType, moduleName), TAR_NAME)

    @JvmStatic
    fun getTarFile(moduleName: String, version: String?): File = File(getVersionBundleDir(moduleName, version, false), TAR_NAME)

    @JvmStatic
    fun getTargetTarFile(moduleName: String, version: String?): File = getTarFile(moduleName, version)

    @JvmStatic
    fun getUntarDir(moduleName: String, version: String?): File = getVersionBundleDir(moduleName, version, false)

    @JvmStatic
    fun getExtractDir(moduleName: String, version: String?): File = getVersionBundleDir(moduleName, version, false)

    /**
     * The complete tar of a load type, named by its md5.
     */
    @JvmStatic
    fun getTarFilePath(loadType: Int, bundle: BundleMetaInfo): String = rootDir(loadType) + bundle.fullMd5

    /**
     * Output of applying a patch: the same place a complete download would take.
     */
    @JvmStatic
    fun getUnzipTarFile(loadType: Int, bundle: BundleMetaInfo): String = getTarFilePath(loadType, bundle)

    @JvmStatic
    fun getBundleFile(loadType: Int, bundle: BundleMetaInfo): File = File(getTarFilePath(loadType, bundle))

    @JvmStatic
    fun getPatchPath(bundle: BundleMetaInfo): String = rootDir(0) + bundle.diffFileMd5

    @JvmStatic
    fun getXzFile(bundle: BundleMetaInfo): String = rootDir(0) + bundle.xzFullMd5

    @JvmStatic
    fun getDiffDir(loadType: Int): String = rootDir(loadType)

    @JvmStatic
    fun getPatchDir(loadType: Int, bundle: BundleMetaInfo): File = File(rootDir(loadType), "patch_" + bundle.moduleName)

    private fun jsFileName(bundle: BundleMetaInfo): String =
        bundle.moduleName + if (bundle.isHermes) ".hbc" else ".bundle"

    /**
     * The plain js bundle file of the installed version.
     */
    @JvmStatic
    fun getBundleFilePath(bundle: BundleMetaInfo): String =
        File(getVersionBundleDir(bundle.moduleName, bundle.version, false), jsFileName(bundle)).absolutePath

    /**
     * The .lbf pointer of the installed version when the bundle is read from its tar, else null.
     */
    @JvmStatic
    fun getTempBundlePath(bundle: BundleMetaInfo): String? {
        val lbf = File(getVersionBundleDir(bundle.moduleName, bundle.version, false), bundle.moduleName + ".lbf")
        return if (lbf.exists()) lbf.absolutePath else null
    }

    @JvmStatic
    fun getHbcFilePath(bundle: BundleMetaInfo): String? =
        if (bundle.isHermes) getBundleFilePath(bundle) else null

    /**
     * The file the bundle loads from: its .lbf pointer when there is one, else the js file.
     */
    @JvmStatic
    fun getBundlePath(bundle: BundleMetaInfo): String = getTempBundlePath(bundle) ?: getBundleFilePath(bundle)

    @JvmStatic
    fun getJsBundleFile(bundle: BundleMetaInfo): String = getBundlePath(bundle)

    @JvmStatic
    fun getInfoFilePath(moduleName: String, version: String?): String =
        File(getVersionBundleDir(moduleName, version, false), INFO_FILE).absolutePath

    @JvmStatic
    fun bundlePath(moduleName: String, version: String?): String =
        File(getVersionBundleDir(moduleName, version, false), CONFIG_FILE).absolutePath

    @JvmStatic
    fun getVersionInfoPath(moduleName: String, version: String?): String =
        File(getBundleDir(moduleName, version), DYNAMIC_INFO_FILE).absolutePath

    /**
     * The installed version most recently written, or null when the module has none.
     */
    private fun currentVersionDir(moduleName: String): File? =
        getModuleDirectory(moduleName).listFiles()?.filter { it.isDirectory }?.maxByOrNull { it.lastModified() }

    /**
     * The installed tar of the module's current version; a patch applies to it.
     */
    @JvmStatic
    fun getBundleFile(moduleName: String): File =
        File(currentVersionDir(moduleName) ?: getModuleDirectory(moduleName), TAR_NAME)

    @JvmStatic
    fun getBundleDirPath(moduleName: String): String =
        File(currentVersionDir(moduleName) ?: getModuleDirectory(moduleName), INFO_FILE).absolutePath

    @JvmStatic
    fun getBundleFilePath(moduleName: String, relativePath: String): String =
        File(currentVersionDir(moduleName) ?: getModuleDirectory(moduleName), relativePath).absolutePath

    @JvmStatic
    fun readFileContent(moduleName: String, relativePath: String): String? {
        val file = File(getBundleFilePath(moduleName, relativePath))
        return if (file.isFile) file.readText() else null
    }

    @JvmStatic
    fun getScreenShotFilePath(moduleName: String): String {
        val dir = File(rootDir + "screenshot")
        dir.mkdirs()
        return File(dir, "$moduleName.png").absolutePath
    }

    @JvmStatic
    fun getAssetBundlePath(moduleName: String): String = "rn/$moduleName"

    @JvmStatic
    fun assetPath(moduleName: String): String = getAssetBundlePath(moduleName) + "/" + moduleName + ".bundle"
}
