package com.jaldalia.forexdigest.Code.Objects;

/**
 * A whole post as parsed from the site: text holds the full HTML.
 */
public class DetailAndRenderBlogObject {
    public String text;
    public String shortDescription;
    public String title;
    public String image;
    public String authorImg;
    public String author;
    public String popularity;
    public String articleUrl;
    public String videoUrl;
    public String categoryUrl;
    public String date;
}
