/*
 * Groups album records into one profile item without setting viewType.
 */
package com.netease.cheers.profile.person.meta

class PersonPhoto(val records: List<AlbumRecord>) : IPersonItem()
