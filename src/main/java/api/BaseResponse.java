package api;

import json.JsonField;

/** A server answer: its payload is in data. */
public class BaseResponse<T> {
    @JsonField("data")
    public T data;
}
