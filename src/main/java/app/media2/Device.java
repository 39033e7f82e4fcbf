/*
 * Immutable value for one discovered media server. discoverDevices builds it from a device
 * description, and browse reads its controlUrl and serviceType to address Browse requests.
 * Equality covers all five fields, but discovery drops any later entry whose udn was already seen.
 */
package app.media2;

import java.util.Objects;

/**
 * 一台被发现的 DLNA MediaServer 设备
 *
 * [location] 设备描述 XML 的地址；[controlUrl] 该设备 ContentDirectory 服务的
 * SOAP 控制端点（已补全成绝对地址）；[serviceType] ContentDirectory 服务类型串。
 */
public final class Device {
    /**
     * The UDN text from the description, or the description location when no UDN element exists;
     * discoverDevices removes duplicates by this value.
     */
    public final String udn;
    public final String name;
    public final String location;
    public final String controlUrl;
    public final String serviceType;

    public Device(String udn, String name, String location, String controlUrl, String serviceType) {
        this.udn = udn;
        this.name = name;
        this.location = location;
        this.controlUrl = controlUrl;
        this.serviceType = serviceType;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Device)) {
            return false;
        }
        Device other = (Device) o;
        return Objects.equals(udn, other.udn)
                && Objects.equals(name, other.name)
                && Objects.equals(location, other.location)
                && Objects.equals(controlUrl, other.controlUrl)
                && Objects.equals(serviceType, other.serviceType);
    }

    @Override
    public final int hashCode() {
        // fetchDevice gives every field a non-null value, falling back to defaults where needed,
        // and this hash relies on that because it calls hashCode on each field directly.
        int result = udn.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + location.hashCode();
        result = result * 31 + controlUrl.hashCode();
        result = result * 31 + serviceType.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Device(udn=" + udn + ", name=" + name + ", location=" + location + ", controlUrl=" + controlUrl
                + ", serviceType=" + serviceType + ")";
    }
}
