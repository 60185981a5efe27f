/*
 * Turns one share link into a complete rule-mode YAML config with a single proxy and one select
 * group named PROXY that holds only that proxy. Its rules send loopback and private address ranges
 * DIRECT and everything else to PROXY. It returns the YAML together with the proxy name the group
 * refers to.
 */
package com.jaldezo.crossnet.coroutine

import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.buildConfigFromLink(
    shareLink: String,
    displayName: String
): BuildResult {
    // A null parse result ends the build with IllegalStateException, which connectTask catches and
    // reports as CANNOTCONNECT.
    val parsed = d_2.parseShareLink(shareLink, displayName)
        ?: throw IllegalStateException("unsupported share link")
    // Example: a parsed name that is missing, not a String or only spaces falls back to
    // displayName, so the proxy entry and the group member carry the same name.
    val resolvedName = (parsed["name"] as? String)?.takeIf { it.isNotBlank() } ?: displayName
    // A new mutable map, so the map from parseShareLink is left unchanged.
    val proxy = parsed.toMutableMap().apply { this["name"] = resolvedName }
    val groupMembers = listOf(resolvedName)

    val yaml = buildString {
        append(
            "mixed-port: 7890\n" +
            "allow-lan: false\n" +
            "mode: rule\n" +
            "log-level: silent\n" +
            "ipv6: true\n" +
            "unified-delay: true\n" +
            "tcp-concurrent: true\n" +
            "profile:\n" +
            "  store-selected: true\n" +
            "  store-fake-ip: true\n" +
            "dns:\n" +
            "  enable: true\n" +
            "  ipv6: true\n" +
            "  enhanced-mode: fake-ip\n" +
            "  fake-ip-range: 198.18.0.1/16\n" +
            "  respect-rules: true\n" +
            "  default-nameserver:\n" +
            "    - 223.5.5.5\n" +
            "    - 8.8.8.8\n" +
            "  nameserver:\n" +
            "    - https://dns.alidns.com/dns-query#DIRECT\n" +
            "    - https://1.1.1.1/dns-query#DIRECT\n" +
            "    - 223.5.5.5\n" +
            "  proxy-server-nameserver:\n" +
            "    - 223.5.5.5\n" +
            "    - 8.8.8.8\n" +
            "  fake-ip-filter:\n" +
            "    - '*.lan'\n" +
            "    - '*.local'\n" +
            "    - localhost\n" +
            "proxies:\n"
        )
        // The proxy entry follows the header directly, so the header string must keep ending with
        // the proxies key.
        e_2.appendYaml(this, proxy, 2, true)
        append("proxy-groups:\n")
        append("  - name: PROXY\n")
        append("    type: select\n")
        append("    proxies:\n")
        groupMembers.forEach {
            append("      - ").append(e_2.quoteYaml(it)).append('\n')
        }
        append("rules:\n")
        // Rules match in order, so these DIRECT rules must stay above MATCH, which catches all
        // remaining traffic.
        append("  - IP-CIDR,127.0.0.0/8,DIRECT,no-resolve\n")
        append("  - IP-CIDR,10.0.0.0/8,DIRECT,no-resolve\n")
        append("  - IP-CIDR,172.16.0.0/12,DIRECT,no-resolve\n")
        append("  - IP-CIDR,192.168.0.0/16,DIRECT,no-resolve\n")
        append("  - IP-CIDR6,::1/128,DIRECT,no-resolve\n")
        append("  - IP-CIDR6,fc00::/7,DIRECT,no-resolve\n")
        append("  - MATCH,PROXY\n")
    }

    // proxyName equals the name written into the proxy and the group.
    return BuildResult(yaml, resolvedName)
}
