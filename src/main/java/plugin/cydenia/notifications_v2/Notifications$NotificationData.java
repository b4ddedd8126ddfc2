/*
 * Holds one notification's settings and moves them between three forms: a Bundle, a JSON string
 * and back to JSON. The Bundle constructor copies each field from a same-named key. The JSON
 * constructor starts from fixed defaults and overwrites only the keys that are present and not
 * null. toJson writes the same key names the JSON constructor reads, so its output can be fed back
 * into that constructor.
 */
package plugin.cydenia.notifications_v2;

import java.util.ArrayList;

import unnamed.Bundle;
import unnamed.JsonElement;
import unnamed.JsonNull;
import unnamed.JsonObject;
import unnamed.JsonParser;

class Notifications$NotificationData {
    boolean is_notification;
    String title;
    String text;
    Integer delay;
    Long dispatch_time;
    String group;
    String tag;
    /**
     * Kept under the key "index", not "id", in the Bundle, in the parsed JSON and in toJson
     * output.
     */
    String id;
    String image;
    String url_params;
    String payload;
    String style;
    boolean unique_id;
    Integer notification_id;
    ArrayList<String> inbox_messages;

    public Notifications$NotificationData(Bundle bundle) {

        // Always true on this path and dispatch_time is fixed at 0, whatever the Bundle holds.
        // Only the JSON path can set dispatch_time.
        is_notification  = true;
        title            = bundle.L("title");
        text             = bundle.L("text");
        delay            = bundle.I("delay");
        dispatch_time    = 0L;
        group            = bundle.L("group");
        tag              = bundle.L("tag");
        id               = bundle.L("index");
        image            = bundle.L("image");
        url_params       = bundle.L("url_params");
        payload          = bundle.L("payload");
        style            = bundle.L("style");
        unique_id        = bundle.H("unique_id");
        notification_id  = bundle.I("notification_id");
        inbox_messages   = null;
    }

    public Notifications$NotificationData(String json) {
        // Every field is set to a default before parsing. A null string, a failed parse or an
        // absent key therefore leaves that default in place, for example style "default" and delay
        // 0.
        is_notification  = false;
        title            = null;
        text             = null;
        delay            = 0;
        dispatch_time   = 0L;
        group            = null;
        tag              = null;
        id               = null;
        image            = null;
        url_params       = null;
        payload          = null;
        style            = "default";
        unique_id        = false;
        notification_id  = null;
        inbox_messages   = null;

        if (json != null) {
            try {
                JsonObject o = JsonParser.R(json).p();
                JsonElement el;

                // A missing or null is_notification keeps the default false. For example,
                // {"is_notification":true,"title":"Hi"} yields title "Hi", delay 0, style
                // "default" and a null tag.
                if ((el = o.E("is_notification")) != null && !(el instanceof JsonNull))   is_notification = el.d();
                // Stops here unless the JSON explicitly sets is_notification to true. The
                // remaining fields then keep their defaults.
                if (!is_notification) { Logger.e("not a notification"); return; }

                if ((el = o.E("title")) != null && !(el instanceof JsonNull))              title = el.x();
                if ((el = o.E("text")) != null && !(el instanceof JsonNull))               text = el.x();
                if ((el = o.E("delay")) != null && !(el instanceof JsonNull))              delay = el.g();
                if ((el = o.E("index")) != null && !(el instanceof JsonNull))              id = el.x();
                if ((el = o.E("dispatch_time")) != null && !(el instanceof JsonNull))      dispatch_time = el.v();
                if ((el = o.E("group")) != null && !(el instanceof JsonNull))              group = el.x();
                if ((el = o.E("tag")) != null && !(el instanceof JsonNull))              tag = el.x();
                if ((el = o.E("image")) != null && !(el instanceof JsonNull))              image = el.x();
                if ((el = o.E("url_params")) != null && !(el instanceof JsonNull))         url_params = el.x();
                if ((el = o.E("payload")) != null && !(el instanceof JsonNull))            payload = el.x();
                if ((el = o.E("style")) != null && !(el instanceof JsonNull))              style = el.x();
                if ((el = o.E("unique_id")) != null && !(el instanceof JsonNull))          unique_id = el.d();
                if ((el = o.E("notification_id")) != null && !(el instanceof JsonNull))    notification_id = el.g();
            } catch (Exception e) {
                // An exception part-way through leaves the fields read before it set and all later
                // fields at their defaults. It is logged but not rethrown, so the constructor
                // still returns an object.
                Logger.e("JSON parse exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Emits every field except inbox_messages, including nulls, under the key names the JSON
     * constructor reads.
     */
    public final String toJson()
    {
        JsonObject object = new JsonObject();

        object.A("is_notification", is_notification);
        object.B("title", title);
        object.B("text", text);
        object.z(delay, "delay");
        object.z(dispatch_time, "dispatch_time");
        object.B("group", group);
        object.B("tag", tag);
        object.B("index", id);
        object.B("image", image);
        object.B("url_params", url_params);
        object.B("payload", payload);
        object.B("style", style);
        object.A("unique_id", unique_id);
        object.z(notification_id, "notification_id");
        return object.toString();
    }
}
