/*
 * Looks up the message text for an error code in a bundled XML resource. getErrorString opens a
 * parser on that resource and hands it to findErrorString. findErrorString walks the events
 * looking for a start tag whose errorcode attribute matches, and returns that tag's errorstring
 * attribute. The parser is then closed. An empty code, no matching tag or a parse error all yield
 * an empty string.
 */
package app.support;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.huawei.deveco.assistant.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The help class to get error message according to errorCode.
 *
 */
public class ErrorCodeUtil {
    public final Context context;

    public ErrorCodeUtil(Context context) {
        this.context = context;
    }

    /**
     * Public method: get the error message corresponding to the error code.
     *
     * @param errorCode The error code string.
     * @return The error info.
     */
    public String getErrorString(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return "";
        }
        String errorString = "";
        // A fresh parser is opened on every call, so repeated lookups re-scan the resource from
        // the start.
        XmlResourceParser xmlPullParser = context.getResources().getXml(R.xml.errorinfos);
        try {
            errorString = findErrorString(errorCode, errorString, xmlPullParser);
        } catch (XmlPullParserException | IOException e) {
            LogUtil.logWarn("ErrorCodeUtil", "getErrorString XmlPullParserException");
        }
        xmlPullParser.close();
        return errorString;
    }

    public final String findErrorString(String errorCode, String errorString, XmlResourceParser xmlPullParser)
            throws XmlPullParserException, IOException {
        String result = errorString;
        // The loop reads the current event and calls next() until END_DOCUMENT, so the first
        // matching tag in document order wins; if nothing matches, the errorString passed in is
        // returned.
        while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
            String tagName;
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                tagName = xmlPullParser.getName();
                LogUtil.logInfo("ErrorCodeUtil", "tab name is " + tagName);
                // The tag name is only logged, so any element with a matching errorcode attribute
                // counts, whatever the element is called.
                if (errorCode.equals(xmlPullParser.getAttributeValue(null, "errorcode"))) {
                    result = xmlPullParser.getAttributeValue(null, "errorstring");
                    break;
                }
            }
            xmlPullParser.next();
        }
        return result;
    }
}
