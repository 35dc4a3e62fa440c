package app.constants2

import app.AppContext
import com.netease.laike.R

/**
 * Authority of the app's FileProvider, as declared for the provider in the manifest.
 */
fun getFileProviderAuthority(): String = AppContext.getContext().getString(R.string.file_provider_authorities)
