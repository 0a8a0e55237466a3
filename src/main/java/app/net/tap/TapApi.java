package app.net.tap;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * nfc Interface
 */
public interface TapApi {

    /**
     * Applies for a pid.
     *
     * @param headerParams header params
     * @param urlPath      url path param
     * @return response body
     */
    @POST
    Observable<ResponseBody> applyPid(@Url String urlPath, @HeaderMap Map<String, String> headerParams);

    /**
     * Queries the pid list.
     *
     * @param headerParams header params
     * @param urlPath url path
     * @return response body
     */
    @POST
    Observable<ResponseBody> queryPidList(@Url String urlPath, @HeaderMap Map<String, String> headerParams);

    /**
     * Unlike the other two calls, this one is a GET. Each call takes the full URL and headers from
     * the caller.
     */
    @GET
    Observable<ResponseBody> deletePid(@Url String urlPath, @HeaderMap Map<String, String> headerParams);
}
