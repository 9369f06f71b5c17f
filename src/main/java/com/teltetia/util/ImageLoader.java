/*
 * Wraps the Universal Image Loader singleton so that each displayImage call first passes its
 * address through resolve. initInstance must run before any display. It stores the server base URL
 * and initialises the library only once. A later call replaces the base URL but keeps the first
 * configuration.
 */
package com.teltetia.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The Universal Image Loader singleton, with image paths that the server gives relative
 * ("/uploads/a.jpg") resolved against the server address given to initInstance. Absolute URIs
 * (http, file, content, ...) are loaded as they are.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private URL serverAddress;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static void initInstance(String serverAddress, ImageLoaderConfiguration configuration) {
        ImageLoader imageLoader = getInstance();
        try {
            imageLoader.serverAddress = new URL(serverAddress);
        } catch (MalformedURLException e) {
            // A malformed address turns resolving off, so relative paths reach the library
            // unchanged.
            imageLoader.serverAddress = null;
        }
        if (!imageLoader.loader.isInited()) {
            imageLoader.loader.init(configuration);
        }
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(resolve(uri), imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(resolve(uri), imageView, options);
    }

    public DiskCache getDiskCache() {
        return loader.getDiskCache();
    }

    private String resolve(String uri) {
        // Anything containing "://" counts as absolute. Otherwise the path is resolved as a
        // relative URL: a path starting with "/" replaces the base's whole path, while one without
        // keeps the base's folder.
        if (uri == null || serverAddress == null || uri.contains("://")) {
            return uri;
        }
        try {
            return new URL(serverAddress, uri).toString();
        } catch (MalformedURLException e) {
            return uri;
        }
    }
}
