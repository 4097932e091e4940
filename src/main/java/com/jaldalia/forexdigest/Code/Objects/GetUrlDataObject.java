package com.jaldalia.forexdigest.Code.Objects;

/**
 * Outcome of one HTTP fetch: condition is true when the body was read, code is the last HTTP
 * status (0 on failure), message the error text and data the body.
 */
public class GetUrlDataObject {
    public boolean condition;
    public String message;
    public int code;
    public String data;
}
