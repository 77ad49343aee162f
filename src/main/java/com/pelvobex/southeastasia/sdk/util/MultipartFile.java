/*
 * Holds one upload part. postMultipart reads its bytes, name and image type through the three
 * getters, while extension and contentType are stored but have no getters.
 */
package com.pelvobex.southeastasia.sdk.util;

/**
 * 多文件上传实体
 */
public class MultipartFile {
    private byte[] data;
    private String name;
    private String imageType;
    private String extension;
    private String contentType = "text/plain";

    public MultipartFile(String name, byte[] data, String extension, String imageType, String contentType) {
        this.data = data;
        this.name = name;
        this.imageType = imageType;
        this.extension = extension;
        // A null contentType keeps the default "text/plain".
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getImageType() {
        return imageType;
    }
}
