package com.garrolio.zg.net;

import java.io.File;

/**
 * One file part of a multipart upload: the file to send, the file name the server sees, the form
 * field name and the part's content type.
 */
public class FileForm {
    private File file;
    /**
     * Only this name is sent to the server, and it may differ from file.getName().
     */
    private String name;
    private String key;
    private String contentType;

    /**
     * No argument is checked here. Nulls are stored as given.
     */
    public FileForm(File file, String name, String key, String contentType) {
        this.file = file;
        this.name = name;
        this.key = key;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getContentType() {
        return contentType;
    }
}
