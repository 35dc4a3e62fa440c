package aws.upload

import java.io.File

/**
 * file check fail
 */
class FileCheckException(file: File) : Throwable("check file error ${file.absolutePath} exit ${file.exists()} isFile ${file.isFile}")
