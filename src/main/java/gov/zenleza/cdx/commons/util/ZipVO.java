package gov.zenleza.cdx.commons.util;

import java.io.Serializable;

/**
 * One zip entry: its name and its content.
 */
public class ZipVO implements Serializable {

    private String name;

    private byte[] data;

    public ZipVO(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
