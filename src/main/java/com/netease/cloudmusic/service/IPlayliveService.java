package com.netease.cloudmusic.service;

import java.io.IOException;
import java.util.Map;

/**
 * The legacy "playlive" service of ServiceFacade.getLegacyService: the live module's API and
 * notification icon, when a live module is present.
 */
public interface IPlayliveService {

    /** Calls the live API path with the form parameters and returns the response JSON. */
    String liveApi(String path, Map<String, String> params) throws IOException;

    /** Drawable resource of the live notification's small icon. */
    int getNotifyIcon();
}
