/*
 * Holds a media bucket's name, item count and uri, with equality decided by id alone.
 */
package com.netease.appcommon.picker.meta

class Bucket(val id: String) {
  var name: String = ""
  var count: Int = 0
  var uri: String = ""

  /**
   * Only id is compared, so buckets with the same id but a different name or count count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Bucket) return false
    if (id != other.id) return false
    return true
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }

  override fun toString(): String {
    return "id = $id" +
        "name = $name" +
        "count = $count" +
        "uri = $uri"
  }
}
