// Stand-in for RichLinkPreview (io.github.ponnamkarthik:richlinkpreview): a small replacement written for this project.
package io.github.ponnamkarthik.richlinkpreview;

/** A link's preview data, read by Gson from the news JSON under these field names. */
public class MetaData {
    private String url;
    private String imageurl;
    private String title;
    private String description;
    private String sitename;

    public String getUrl() {
        return url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSitename() {
        return sitename;
    }
}
