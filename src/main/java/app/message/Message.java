package app.message;

import json.JsonField;

/** A frame from the server: its type and its body, the body being JSON text. */
public class Message {
    /** A frame whose body is the server's config (an app.model.ResponseWrapper). */
    public static final String TYPE_CONFIG = "config";
    /** A frame whose body is the server's clock (an app.model.TimeResponse). */
    public static final String TYPE_TIME = "time";

    @JsonField("type")
    public String type;
    @JsonField("body")
    public String body;
}
