/*
 * Routing rule bean with Lombok accessors, builder and constructors; VlessController serializes it
 * to JSON.
 */
package com.cylenia.vpn.vpn.vless;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RoutingRule {
    private String remarks;
    private String outboundTag;
    private List<String> ip;
}
