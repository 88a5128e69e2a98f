/*
 * Builds the multipart entity once in the constructor, then supplies its content type and its
 * serialized bytes when Volley asks for the header and the body. When the reply arrives, its bytes
 * are decoded with the charset named in the response headers, parsed into a JSONObject and passed
 * to the listener. A decoding or JSON failure becomes a ParseError for the error listener instead.
 */
package jalvoria.com.mycrm;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Posts the entity of a MultipartEntityBuilder and reads the reply as a JSON object.
 */
public class PhotoMultipartRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final HttpEntity mEntity;

    public PhotoMultipartRequest(String url, MultipartEntityBuilder entityBuilder,
                                 Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // Building the entity once means the boundary named in getBodyContentType is the same one
        // that getBody writes between the parts.
        mEntity = entityBuilder.build();
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mEntity.writeTo(bos);
        } catch (IOException e) {
            // Volley's getBody can only throw AuthFailureError, so a failure while writing the
            // entity is wrapped in one.
            throw new AuthFailureError("Cannot write the multipart body", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The response charset comes from the Content-Type header; parseCharset supplies
            // Volley's default when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
