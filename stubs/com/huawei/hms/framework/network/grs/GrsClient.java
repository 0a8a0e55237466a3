// Small working replacement for the GRS SDK's GrsClient: looks service hosts up in the route file
// that the app ships, assets/grs_route_config.json ({"services": {service: {key: url}}}).
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GrsClient {
    public static final String ROUTE_FILE = "grs_route_config.json";

    private JSONObject services = new JSONObject();

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        try (InputStream in = context.getAssets().open(ROUTE_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            services = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONObject("services");
        } catch (IOException | JSONException e) {
            Log.e("GrsClient", "cannot read " + ROUTE_FILE + ": " + e.getMessage());
        }
    }

    /** The url of key in serviceName, or "" when the route file has none. */
    public String synGetGrsUrl(String serviceName, String key) {
        JSONObject service = services.optJSONObject(serviceName);
        return service == null ? "" : service.optString(key, "");
    }
}
