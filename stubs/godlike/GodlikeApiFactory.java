// Stands in for the Godlike share SDK's API factory. The Godlike app is never installed here: the
// api says so, and a request hands nothing over (returns false).
package godlike;

import android.content.Context;

public final class GodlikeApiFactory {
    private GodlikeApiFactory() {
    }

    public static GodlikeApi createApi(String appId, Context context) {
        return new Api();
    }

    private static final class Api implements GodlikeApi {
        @Override
        public boolean isAppInstalled() {
            return false;
        }

        @Override
        public boolean isApiSupported() {
            return false;
        }

        @Override
        public boolean sendRequest(GodlikeRequest request) {
            return false;
        }
    }
}
