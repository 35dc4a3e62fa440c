package image.cache

import com.facebook.imagepipeline.core.ImagePipelineConfig

/**
 * ImageCache 工作配置类
 * @property enabled 是否开启本地缓存
 * @property rootPath 本地存储的基础目录
 * @property directoryName 本地存储的目录名
 * @property cdns CDN对应的Host集合
 * @property domain url对应的主域名
 * @property dimensionParamKey query参数中的尺寸参数名
 * @property dimensionSeparator 尺寸参数的分隔符
 * @property diskCacheSize 本地存储空间大小
 * @property memoryCacheSize 内存使用量最大值
 * @property memoryCacheDivisor 用于算出实际最大内存使用量的除数，不使用的话传0，默认为0
 * @property builderConfigurer 如果当前配置类不满足要求，则可以通过这个回调对ImagePipelineConfig.Builder进行一些个性化配置
 */
class ImageCacheConfig(
  val rootPath: String,
  val directoryName: String? = null,
  val cdns: HashSet<String>? = null,
  val domain: String? = null,
  val dimensionParamKey: String? = null,
  val dimensionSeparator: String? = null,
  val diskCacheSize: Long = 0,
  val memoryCacheSize: Int = 0,
  val memoryCacheDivisor: Int = 0
) {
  /**
   * 是否开启本地存储功能
   */
  var enabled: Boolean = false
  val isEnabled get() = enabled
  var builderConfigurer: ((ImagePipelineConfig.Builder) -> Unit)? = null
}
