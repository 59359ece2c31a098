/*
 * Adds a single long position value to the common fields.
 */
package cn.mivavio.fcb.net.request;

/**
 * 版本检查
 */
public class CheckVersionRequest extends BaseRequestData {
    private long position;

    public void setPosition(long position) {
        this.position = position;
    }
}
