package app.config3

/**
 * Config URLs of the API preload config (the web apps whose apiConfig serves page requests),
 * kept like the other warp configs under "warp#warpApiConfig".
 */
class ApiConfigSource : WarpConfigSource("warpApiConfig")
