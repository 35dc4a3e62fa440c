/*
 * Holds the six upload-config fields that AwsStatistics serializes into report JSON.
 */
package aws.upload

data class AwsReportConfig(
    var filename: String? = "",
    val type: String? = "",
    val bucket: String? = "",
    val bizKey: String? = "",
    val antiTag: String? = "",
    val uploadId: String? = ""
)
