package videostate;

import java.io.Serializable;

/**
 * A video the player can open: where it plays from, what it is and how long it runs. Serializable
 * so that implementations can be passed in intents and bundles.
 */
public interface VideoMeta extends Serializable {

    boolean isLocal();

    String getVideoUUId();

    String getVideoType();

    int getBitrate();

    String getPlayUrl();

    long getLength();
}
