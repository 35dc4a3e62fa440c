/*
 * Holds two fixed server address lists, one IPv4 and one IPv6; interface fields are implicitly
 * public, static and final.
 */
package dns;

public interface DnsServerConstants {

    String[] ipv4Servers = {
            "203.0.113.10",
            "203.0.113.11",
            "203.0.113.20",
            "203.0.113.21"
    };

    String[] ipv6Servers = {
            "2001:db8:0:1::20",
            "2001:db8:0:1::21",
            "2001:db8:0:2::10",
            "2001:db8:0:2::11"
    };
}
