package solsatro

/**
<p>
HOME：默认上传

ABROAD：awsS3上传，返回key

OSS：aws+cdn上传，返回url
<p>
 */
enum class UploadType {
    /**
     * SolsaTroFactory maps HOME, and any unmatched value, to HomeUploader.
     */
    HOME, ABROAD, OSS;
}
