package com.jaldalia.forexdigest.Code.Objects;

/**
 * The fields of a post that a list row shows.
 */
public class BlogObject {
    public String title;
    public String author;
    public String authorImgUrl;
    public String date;
    public String image;
    public String popularity;
    public String shortDescription;
}
