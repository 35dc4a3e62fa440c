// Stand-in for the NetEase media player SDK (native, not served): the metadata a caller attaches to
// a player with MediaPlayerProxy.setMediaPlayerMeta; the player hands it back in every callback.
package com.netease.cloudmusic.media.player;

public interface IMetaData {
}
