/*
 * Enumerates the channel kinds the mic code can be in; the constants carry no data, so only their
 * names and ordinals tell them apart.
 */
package mic.rtc

enum class ChannelType {
    default, music, funClub, video, audio,party,audio_liveroom,listenTogether,
    moyi,moyi_family,karaokePK,mix_pk,funToKsong, moyi_party,moyi_party_family,
    moyi_multi_video,moyi_game,multiPK,moyiPK,
    gmoyi,gmoyi_party,pkToKsong,
    lookParty,kaya,xinyan,xinyan_room,
    ruffgo,sunbird,forfun, cheers_party,cheers,
    laike_party,laike,mus_lt,
}
