/*
 * Turns a long URL into a short one through a blocking call to the shortening endpoint. It falls
 * back to the input when the reply has no usable short URL.
 */
package share6;

import android.text.TextUtils;

import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.network.retrofit.ApiResult;
import com.netease.cloudmusic.share.network.ShortUrl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.ServiceFacade;
import retrofit2.Call;
import retrofit2.Retrofit;

public class ShortUrlHelper {
    /**
     * Blocks on call.execute, so it must not run on the Android main thread. Returns the long URL
     * when the body, the data or the short URL is missing, or when the code is not 200. Returns
     * null on an IO error or when the result carries an exception. For example, a non-2xx HTTP
     * reply gives a null body in Retrofit, so the long URL comes back.
     */
    public static String shortenUrl(String longUrl) {
        try {
            Retrofit retrofit = ServiceFacade
                    .getService(INetworkService.class)
                    .getApiRetrofit();
            ShortUrlApi api = retrofit.create(ShortUrlApi.class);
            Map<String, Object> data = new HashMap<>();
            data.put("url", longUrl);
            Call<ApiResult<ShortUrl>> call = api.createShortUrl(data);
            retrofit2.Response<ApiResult<ShortUrl>> response = call.execute();
            ApiResult<ShortUrl> result = response.body();
            if (result == null || result.getData() == null || TextUtils.isEmpty(result.getData().shortUrl)) {
                return longUrl;
            }
            // Checked only after a short URL is found. The exception is rethrown so the catch
            // below turns it into a null result.
            if (result.getException() != null) {
                throw new CMNetworkIOException(result.getException());
            }
            if (result.getCode() != 200) {
                return longUrl;
            }
            return result.getData().shortUrl;
        } catch(CMNetworkIOException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
