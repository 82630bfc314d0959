/*
 * Stand-in for the app's API server, its state and replies (not the real service): profiles
 * (anonymous ones made at init, registered ones with username and password), sessions, devices,
 * activation codes, ad sessions and the connections it issued, answering the actions the app
 * sends in the shape its readers take them (ApiComms, ApiReplyHandler, ConfigResponseAction and
 * the action/reponse classes). Reply ids: an even hex number, except services, DNS and regions,
 * which carry replySigner(reply time) (ApiComms.validateReplyId, ActionSaveConsumer TYPE_1).
 */
package com.cylenia.apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;
import com.wireguard.crypto.KeyPair;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.module.ModuleDescriptor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.LongFunction;

import javax.imageio.ImageIO;

final class Backend {
    volatile boolean maintenance;
    volatile boolean vipAdsOff;   // the catalog's VIP ads switched off
    volatile long freeQueueSeconds;   // free servers full: a free region's config request is queued this long; 0: none
    volatile Integer adNetwork;   // the ad network the app is told to use first; null: catalog's network_order
    volatile boolean sendLogs;   // app info asks the app to upload its log
    volatile boolean integrityRequired;   // a config only after the device tried a Play Integrity attestation
    volatile boolean captchaRequired;   // a config only for the answer to the captcha it last showed
    volatile boolean activationRequired;   // a new account waits for the code e-mailed to it (printed here)
    // The app checks these ids against Statics.digest(RQControll.generateParams(1, t)); that generator is native
    // with no library here, so its wrapper gives an empty array: the id is the SHA-256 hex of empty input.
    final LongFunction<String> replySigner = t -> sha256Hex(new byte[0]);

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode catalog = loadCatalog();
    private final JsonNode app = catalog.get("app_info");
    volatile String recommendedVersion = app.get("recommended_version").asText();   // an older app is told to update
    volatile String requiredVersion = "0";   // an older app gets no config: APP_VERSION_TOO_OLD
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Profile> profiles = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Integer> activationCodes = new HashMap<>();   // code -> profile id, 0 = not yet confirmed
    private final Map<String, ObjectNode> adSessions = new HashMap<>();
    private final Map<Integer, KeyPair> regionKeys = new HashMap<>();
    private final Map<String, Integer> redeemedGifts = new HashMap<>();   // gift token -> profile id that redeemed it
    private final List<Map<String, String>> statusReports = new ArrayList<>();   // the fields of each report received
    private String captchaCode;   // the code the last captcha image shows; null: none shown
    private int issuedConfigs;   // configs issued so far; each one's number goes out as the value its status report returns
    private int nextProfileId = 1001, nextDeviceId = 1, nextHost = 2;

    static final class Profile { int id; String username, password, activationCode; long vipUntil; }   // username null: anonymous; code set: not activated yet

    static final class Session { String sid; int profileId; Device device; }

    static final class Device {
        int id, profileId;   // profileId 0: none
        String key, name = "", type = "", ip = "", userAgreement = "", privacyPolicy = "";
        long created, lastActivity;
        long vipUntil, adWindowStart;   // VIP connection time earned with ads; start of the ad-limit window
        int adsRewarded;                // rewarded ad sessions in that window
        ObjectNode connection;
    }

    /** One request: its fields, the device and session it names, and the reply time. */
    private static final class Ctx { Map<String, String> p; Device device; Session session; String sid, ip, url; long now; }

    synchronized ObjectNode handle(Map<String, String> p, String ip, String url) {
        ObjectNode out = mapper.createObjectNode();
        out.put("result", 1);   // RequestWithBackup takes a reply with "result" or a key named after a sent action
        if (maintenance) return out.put("error", "MAINTENANCE").put("popup_error", "MAINTENANCE");
        Ctx c = new Ctx();
        c.p = p; c.ip = ip; c.url = url;
        c.now = System.currentTimeMillis() / 1000L;
        c.device = touch(p, ip, c.now);
        c.sid = p.getOrDefault("session_id", "");
        c.session = c.sid.isEmpty() ? null : sessions.get(c.sid);
        TreeMap<Integer, String> actions = new TreeMap<>();
        p.forEach((k, v) -> {
            if (k.equals("action")) actions.put(-1, v);
            else if (k.matches("action\\[\\d+]")) actions.put(Integer.parseInt(k.substring(7, k.length() - 1)), v);
        });
        if (actions.isEmpty() && p.containsKey("protocol_id")) connect(c, out);
        else if (actions.isEmpty()) out.put("error", "MISSING_ACTION");
        actions.values().forEach(action -> dispatch(action, c, out));
        return out;
    }

    synchronized List<Map<String, String>> statusReports() {
        return new ArrayList<>(statusReports);
    }

    synchronized String captchaCode() {
        return captchaCode;
    }

    private void dispatch(String action, Ctx c, ObjectNode out) {
        Map<String, String> p = c.p;
        ObjectNode o = base(c);
        String key = action;   // the reply object goes under the action's name unless said otherwise
        Profile pr = c.session != null ? profiles.get(c.session.profileId) : null;
        switch (action) {
            case "initial_login": case "init": {
                Profile own = profiles.get(c.device == null ? 0 : c.device.profileId);
                int registered = own != null && own.username != null ? 1 : 0;
                if (c.device != null && own == null) c.device.profileId = newProfile(null, null).id;
                // verify_mode is RequestParams.VERIFY_MODE_TIMESTAMP, so the app keeps timestamp as tsv1
                o.put("have_profile", registered).put("profile", registered).put("verify_mode", "verify_mode_timestamp")
                        .put("agreement", c.device == null ? "" : c.device.userAgreement);
                key = "init";
                break;
            }
            case "cities": case "services": case "dns": case "regions": {
                ArrayNode list = catalog.withArray(action.equals("cities") ? "services" : action).deepCopy();
                list.forEach(r -> ((ObjectNode) r).remove("ip"));
                String id = replySigner.apply(c.now);
                o.put("reply_id", id).put("replyid", id).set("list", list);
                key = action.equals("cities") ? "services" : action;
                break;
            }
            case "info": {
                Profile own = pr != null ? pr : profiles.get(c.device == null ? 0 : c.device.profileId);
                if (own != null && own.username != null && pr == null) own = null;   // account data only with its session
                boolean vip = own != null && own.vipUntil > c.now;
                o.put("is_vip", vip).put("vip", vip).put("subscription_end", vip ? own.vipUntil : 0L).put("send_logs", sendLogs)
                        .put("profile_id", own == null ? 0 : own.id).put("username", own == null || own.username == null ? "" : own.username)
                        .put("update_recommended", older(p.get("app_version_name_key"), recommendedVersion) ? 1 : 0);
                o.set("network_order", adNetwork == null ? app.get("network_order") : mapper.createArrayNode().add(adNetwork));
                o.set("config", app.get("config"));
                o.set("cfg", app.get("config"));
                o.set("notifications", catalog.get("notices"));
                o.set("vip_status", vipStatus(c.device, c.now));
                break;
            }
            case "purchase_status":   // Play purchase tokens cannot be verified here, so none is accepted
                o.put("error", "TOKEN_INVALID").put("relogin", 0);
                break;
            case "send_bug_report_action": case "report":
                o.put("report", 1).put("ttl", 300);
                out.set("cooldown", mapper.createObjectNode().put("cooldown", 0).put("cooldown_seconds", 0));
                key = "report";
                break;
            case "login": {
                Profile named = byName(p.getOrDefault("username", ""));
                if (!p.containsKey("username")) {
                    o.put("error", "UNAUTHORIZED");   // licence data cannot be verified here
                } else if (named == null || !named.password.equals(p.get("password"))) {
                    o.put("error", "INVALID_CREDENTIALS");
                } else if (named.activationCode != null) {
                    o.put("error", "NOT_ACTIVATED").put("code", 1);
                } else {
                    o.put("sid", newSession(named, c.device).sid).put("profile_id", named.id).put("authenticated", 1);
                }
                break;
            }
            case "logout":   // the app blanks its sid before it sends this: the device named ends its sessions
                sessions.values().removeIf(s -> s.sid.equals(c.sid) || s.device != null && s.device == c.device);
                o.put("logout", 1);
                break;
            case "register": {
                String user = p.containsKey("username") ? p.get("username") : p.get("email");
                String error = credentialsError(user, p.get("password"), null);
                if (error != null) {
                    o.put("error", error).put("code", 0);
                    break;
                }
                Profile own = pr != null ? pr : profiles.get(c.device == null ? 0 : c.device.profileId);
                if (own == null || own.username != null) own = newProfile(null, null);
                own.username = user;
                own.password = p.get("password");
                if (c.device != null) c.device.profileId = own.id;
                if (activationRequired) sendActivationCode(own);
                o.put("register", "ok").put("code", activationRequired ? 1 : 0);   // code 1: activation required
                break;
            }
            case "account_action": {   // a new account's activation: without a code a new one is sent, with one it is checked
                Profile named = byName(p.getOrDefault("username", ""));
                String code = p.get("activation_code");
                if (named == null || named.activationCode == null) {
                    o.put("error", named == null ? "NOT_REGISTERED" : "TOKEN_USED");
                } else if (code == null) {
                    sendActivationCode(named);
                } else if (!code.equals(named.activationCode)) {
                    o.put("error", "TOKEN_INVALID");
                } else {
                    named.activationCode = null;
                }
                break;
            }
            case "login_info_action": {
                String user = pr == null ? null : p.getOrDefault("username", pr.username);
                String error = pr == null ? "UNAUTHORIZED" : credentialsError(user, p.get("password"), pr);
                if (error != null) {
                    o.put("popup_error", error).put("error", error);
                } else {
                    pr.username = user;
                    pr.password = p.get("password");
                    o.put("code", 0);
                }
                break;
            }
            case "delete_account_action":
                if (pr == null) {
                    o.put("popup_error", "UNAUTHORIZED");
                } else if (pr.password != null && !pr.password.equals(p.get("password"))) {
                    o.put("popup_error", "INVALID_CREDENTIALS");
                } else {
                    profiles.remove(pr.id);
                    sessions.values().removeIf(s -> s.profileId == pr.id);
                    devices.values().forEach(d -> d.profileId = d.profileId == pr.id ? 0 : d.profileId);
                    o.put("session_valid", 0);
                }
                break;
            case "check_password": {
                o.put("check_password_code", strength(p.get("password")) * 25).put("code", 0);   // strength in percent
                if (p.getOrDefault("password", "").length() < 8) o.put("popup_error", "PASSWORD_TOO_SHORT");
                break;
            }
            case "get_acc_types": case "useragreement": case "privacypolicy": {
                JsonNode text = catalog.get(action.equals("privacypolicy") ? "privacy_policy" : "user_agreement");
                out.put("text", text.get("text").asText()).put("updated", text.get("updated").asLong());
                o.setAll((ObjectNode) text);
                key = action.equals("privacypolicy") ? action : "useragreement";
                break;
            }
            case "redeem_gift_action": {   // gift tokens of catalog.json, each redeemed once, add VIP time to the profile
                Profile own = pr != null ? pr : profiles.get(c.device == null ? 0 : c.device.profileId);
                if (own != null && own.username != null && pr == null) own = null;   // an account only with its session
                String token = p.getOrDefault("token", "");
                JsonNode gift = null;
                for (JsonNode g : catalog.get("gift_tokens")) if (g.get("token").asText().equals(token)) gift = g;
                String error = own == null ? "UNAUTHORIZED" : !token.matches("\\d{4,12}") ? "TOKEN_INVALID" : gift == null ? "TOKEN_UNKNOWN"
                        : redeemedGifts.containsKey(token) ? "TOKEN_USED" : null;
                if (error == null) {
                    redeemedGifts.put(token, own.id);
                    own.vipUntil = Math.max(own.vipUntil, c.now) + gift.get("vip_seconds").asLong();
                }
                if (error != null) o.put("popup_error", error);
                o.put("account_type", error == null ? 1 : 0).put("user_balance", 0);
                break;
            }
            case "connection": case "connect":   // disconnect notice, status report
                if (c.device != null && c.device.connection != null) {
                    c.device.connection.put("state", action.equals("connection") ? "disconnected" : p.getOrDefault("status", "reported")).put("updated", c.now);
                }
                if (action.equals("connect")) {
                    statusReports.add(new LinkedHashMap<>(p));
                    out.set("status", base(c));
                }
                break;
            case "vpn_monitor_action":
                o.put("external_ip", c.ip);
                break;
            case "local_ad_call":   // no local ads in this server's inventory
                o.put("link", "").put("type", "").put("skip", 0).put("background", "FFFFFF").put("error", "NO_ADS").putArray("set");
                break;
            case "devices":
                devices(c, o);
                break;
            case "activation_action": {
                String code = p.getOrDefault("activation_code", "").toUpperCase();
                if (code.isEmpty()) {   // a device asks for a code to show
                    code = Long.toString(random.nextInt(Integer.MAX_VALUE), 36).toUpperCase();
                    activationCodes.put(code, 0);
                    // the app shows each link with "/" + code appended; the QR image holds the first
                    o.put("activation_code", code).put("activation_url", c.url + "/activate")
                            .put("alt_activation_url", c.url + "/a").put("image", qrPng(c.url + "/activate/" + code));
                    System.out.println("api-server: activation code " + code);
                } else if (pr == null || !activationCodes.containsKey(code)) {
                    o.put("error", pr == null ? "UNAUTHORIZED" : "TOKEN_INVALID");
                } else {   // a logged-in device confirms the code for its account
                    activationCodes.put(code, pr.id);
                    o.put("activation", 1);
                }
                break;
            }
            case "action_code_login": {   // the device that showed the code asks whether it was confirmed
                String code = p.getOrDefault("activation_code", "").toUpperCase();
                Profile confirmed = profiles.get(activationCodes.getOrDefault(code, 0));
                if (!activationCodes.containsKey(code)) {
                    o.put("error", "TOKEN_INVALID");
                } else if (confirmed == null) {
                    o.put("sid", "").put("profile_id", 0);
                } else {
                    activationCodes.remove(code);
                    o.put("sid", newSession(confirmed, c.device).sid).put("profile_id", confirmed.id).put("authenticated", 1);
                }
                key = "activation_action";
                break;
            }
            case "adsession": {
                ObjectNode session = adSessions.get(p.getOrDefault("data", ""));
                if (session == null && p.containsKey("data")) {
                    o.put("error", "SESSION_NOT_FOUND");
                    break;
                } else if (session == null) {
                    JsonNode type = app.get("vip_ads").get("types").get(0);
                    session = mapper.createObjectNode().put("id", hex(16)).put("required", type.get("required").asInt())
                            .put("reward", type.get("reward").asInt()).put("device", c.device == null ? "" : c.device.key).put("have", 0);
                    adSessions.put(session.get("id").asText(), session);
                }
                o.set("session", session);
                break;
            }
            case "configexport": {
                Profile own = pr != null ? pr : profiles.get(c.device == null ? 0 : c.device.profileId);
                configExport(c, own == null || own.vipUntil <= c.now ? null : own, o);
                break;
            }
            case "login_check_action": case "user_agreement_state": case "privacy_policy_agreement":   // agreements: see touch()
                break;
            default:
                o.put("error", "UNKNOWN_ACTION");
        }
        out.set(key, o);
    }

    /** The config request (no action field): issues a config of the asked service and region. */
    private void connect(Ctx c, ObjectNode out) {
        Map<String, String> p = c.p;
        ObjectNode data = mapper.createObjectNode().put("reply_id", evenHex());
        out.set("client", base(c).put("external_ip", c.ip));
        out.set("data", data);
        if (integrityRequired && !p.containsKey("google_integrity_token_key") && !p.containsKey("google_integrity_error_key")) {
            byte[] nonce = new byte[24];
            random.nextBytes(nonce);
            data.put("integrity_nonce", java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(nonce));
            return;
        }
        if (captchaRequired && (captchaCode == null || !captchaCode.equals(p.get("captcha_result_key")))) {
            captchaCode = String.format("%06d", random.nextInt(1_000_000));   // a new one for each request without the answer
            data.put("captcha", captchaPng(captchaCode));
            return;
        }
        captchaCode = null;
        if (older(p.get("app_version_name_key"), requiredVersion)) {
            data.put("error", "APP_VERSION_TOO_OLD");
            return;
        }
        JsonNode service = find(catalog.get("services"), parseInt(p.get("protocol_id")));
        if (service == null) {
            data.put("error", "SERVICE_NOT_FOUND");
            return;
        }
        String protocol = service.get("protocol").asText();
        String flag = protocol.equals("ovpn") ? "openvpn" : protocol;
        JsonNode region = find(catalog.get("regions"), parseInt(p.get("region")));
        if (parseInt(p.get("region")) == 0) {   // auto: the first free region that offers the protocol
            for (JsonNode r : catalog.get("regions")) {
                if (region == null && r.get(flag).asInt() == 1 && r.get("free_" + flag).asInt() == 1) region = r;
            }
            data.put("auto_region_id", region == null ? 0 : region.get("id").asInt());
        }
        if (region == null || region.get(flag).asInt() != 1) {
            data.put("error", region == null ? "NO_SERVERS" : "UNSUPPORTED_SERVICE");
            return;
        }
        boolean adVip = c.device != null && c.device.vipUntil > c.now;   // VIP connection time earned with ads
        data.set("vip", vipStatus(c.device, c.now));   // the app stores the device's VIP time and ad limit from each config reply
        if (!adVip && ("1".equals(p.get("region_vip")) || region.get("free_" + flag).asInt() != 1)) {
            return;   // with no config the app shows "VIP required"
        }
        if (freeQueueSeconds > 0) {   // no profile here is VIP: all wait for a free server
            data.put("queue_time", freeQueueSeconds);
            return;
        }
        int regionId = region.get("id").asInt();
        String host = "10.8." + regionId + "." + (nextHost++ % 250 + 2);
        data.put("service", protocol).put("public_ip", region.get("ip").asText()).put("port", service.get("port").asInt())
                .put("local_ip", host + "/32").put("network", "10.8." + regionId + ".1").put("flag", 0)
                .put("expiration", app.get("free_connection_seconds").asLong()).put("tracked_value", ++issuedConfigs);   // the outcome is to be reported
        if (protocol.equals("wireguard")) {   // a fresh key pair for the client; the app derives its public key
            data.put("private", new KeyPair().getPrivateKey().toBase64())
                    .put("public_key", regionKeys.computeIfAbsent(regionId, id -> new KeyPair()).getPublicKey().toBase64());
        } else {
            data.put("protocol", service.get("transport").asText()).put("username", "u" + (c.device == null ? 0 : c.device.id))
                    .put("password", hex(8));
        }
        if (c.device != null) {
            c.device.connection = mapper.createObjectNode().put("region", regionId).put("protocol", protocol)
                    .put("local_ip", host).put("start", c.now).put("state", "issued");
        }
    }

    /** A WireGuard config of the asked region for a VIP profile (else null): its text and a QR code of it as SVG. */
    private void configExport(Ctx c, Profile vip, ObjectNode o) {
        JsonNode region = find(catalog.get("regions"), parseInt(c.p.get("region")));
        JsonNode service = null;
        for (JsonNode s : catalog.get("services")) if (service == null && s.get("protocol").asText().equals("wireguard")) service = s;
        if (vip == null || region == null || region.get("wireguard").asInt() != 1) {
            o.put("error", vip == null ? "VIP_REQUIRED" : region == null ? "NO_SERVERS" : "UNSUPPORTED_SERVICE");
            return;
        }
        int regionId = region.get("id").asInt();
        String address = region.get("ip").asText() + ":" + service.get("port").asInt();
        try {
            Config config = new Config.Builder()
                    .setInterface(new Interface.Builder().setKeyPair(new KeyPair())
                            .parseAddresses("10.8." + regionId + "." + (nextHost++ % 250 + 2) + "/32")
                            .parseDnsServers(catalog.get("dns").get(0).get("address").asText()).build())
                    .addPeer(new Peer.Builder().setPublicKey(regionKeys.computeIfAbsent(regionId, id -> new KeyPair()).getPublicKey())
                            .parseAllowedIPs("0.0.0.0/0, ::/0").parseEndpoint(address).build())
                    .build();
            String text = config.toWgQuickString();
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 ")
                    .append(qr.getWidth()).append(' ').append(qr.getHeight()).append("\"><path d=\"");
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) if (qr.get(x, y)) svg.append('M').append(x).append(',').append(y).append("h1v1h-1z");
            }
            o.put("address", address).put("region", regionId).put("text", text).put("image", svg.append("\"/></svg>").toString());
        } catch (BadConfigException | WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private void devices(Ctx c, ObjectNode o) {
        if (c.session == null) {
            o.put("error", "UNAUTHORIZED");
            return;
        }
        int profileId = c.session.profileId;
        String remove = c.p.get("deactivate_device_id");
        if (remove != null) {   // sign the device out of the account
            Device d = devices.values().stream().filter(x -> String.valueOf(x.id).equals(remove) && x.profileId == profileId).findFirst().orElse(null);
            if (d != null) {
                d.profileId = 0;
                sessions.values().removeIf(s -> s.device == d);
            }
            if (d == null) o.put("error", "CLIENT_NOT_FOUND");
            else o.put("status", 1);
            return;
        }
        ObjectNode list = o.putObject("list");
        ArrayNode activated = list.putArray("activated");
        ArrayNode other = list.putArray("other");
        for (Device d : devices.values()) {
            if (d == c.device) {
                list.set("current", deviceJson(d));
            } else if (d.profileId == profileId) {
                boolean live = sessions.values().stream().anyMatch(s -> s.device == d);
                (live ? activated : other).add(deviceJson(d));
            }
        }
        o.put("max_activated", app.get("max_activated").asInt());
    }

    private ObjectNode deviceJson(Device d) {
        return mapper.createObjectNode().put("id", d.id).put("name", d.name).put("type", d.type).put("location", d.ip)
                .put("created", d.created).put("last_activity", d.lastActivity);
    }

    private ObjectNode vipStatus() {
        JsonNode ads = app.get("vip_ads");
        ObjectNode v = mapper.createObjectNode().put("vip_ads_enabled", !vipAdsOff && ads.get("enabled").asBoolean()).put("vip_connection_balance", 0)
                .put("vip_ad_limit_reached", false).put("vip_time_till_next_ad", 0).put("vip_ad_reward_amount", ads.get("reward_seconds").asLong());
        return v.set("types", ads.get("types"));
    }

    /** The device's VIP connection time left and its ad limit, on top of the ad settings. */
    private ObjectNode vipStatus(Device d, long now) {
        JsonNode ads = app.get("vip_ads");
        ObjectNode v = vipStatus();
        if (d == null) return v;
        long windowLeft = d.adWindowStart + ads.get("limit_period_seconds").asLong() - now;
        boolean limited = windowLeft > 0 && d.adsRewarded >= ads.get("limit").asInt();
        return v.put("vip_connection_balance", Math.max(0L, d.vipUntil - now)).put("vip_ad_limit_reached", limited)
                .put("vip_time_till_next_ad", limited ? windowLeft : 0L);
    }

    /**
     * The ad network's server-side verification of an earned reward: custom_data names the ad
     * session, user_id the device. Each call counts one watched ad; the ad that completes the
     * session adds its reward to the device's VIP connection time. False when nothing was counted.
     */
    synchronized boolean verifyReward(String userId, String customData) {
        JsonNode data;
        try {
            data = mapper.readTree(customData == null ? "" : customData);
        } catch (IOException e) {
            return false;
        }
        ObjectNode session = data == null ? null : adSessions.get(data.path("session").asText());
        Device d = userId == null ? null : devices.get(userId);
        if (session == null || d == null || !session.get("device").asText().equals(userId)
                || session.get("have").asInt() >= session.get("required").asInt()) return false;
        int have = session.get("have").asInt() + 1;
        session.put("have", have);
        if (have == session.get("required").asInt()) {
            long now = System.currentTimeMillis() / 1000L;
            if (now >= d.adWindowStart + app.get("vip_ads").get("limit_period_seconds").asLong()) {
                d.adWindowStart = now;
                d.adsRewarded = 0;
            }
            d.adsRewarded++;
            d.vipUntil = Math.max(d.vipUntil, now) + session.get("reward").asLong();
        }
        return true;
    }

    /** Fields every action reply carries: reply id (even hex), reply time (timestamp in ms: the app compares it with its clock), session state. */
    private ObjectNode base(Ctx c) {
        String id = evenHex();
        ObjectNode o = mapper.createObjectNode().put("reply_id", id).put("replyid", id).put("request_time", c.now).put("timestamp", c.now * 1000L)
                .put("authenticated", c.session != null ? 1 : 0);
        return c.sid.isEmpty() ? o : o.put("session_valid", c.session != null ? 1 : 0);
    }

    private Device touch(Map<String, String> p, String ip, long now) {
        String key = p.containsKey("device_id_key") ? p.get("device_id_key") : p.get("device_id");
        if (key == null || key.isEmpty()) return null;
        Device d = devices.computeIfAbsent(key, k -> new Device());
        if (d.id == 0) {
            d.id = nextDeviceId++; d.key = key; d.created = now;
        }
        d.name = p.getOrDefault("phone_model_key", d.name);
        d.type = p.getOrDefault("android_device_type_key", d.type);
        d.userAgreement = p.getOrDefault("user_agreement_state", d.userAgreement);
        d.privacyPolicy = p.getOrDefault("privacy_policy_agreement", d.privacyPolicy);
        d.ip = ip;
        d.lastActivity = now;
        return d;
    }

    private Session newSession(Profile pr, Device device) {
        Session s = new Session();
        s.sid = hex(16); s.profileId = pr.id; s.device = device;
        sessions.put(s.sid, s);
        if (device != null) device.profileId = pr.id;
        return s;
    }

    private Profile newProfile(String username, String password) {
        Profile pr = new Profile();
        pr.id = nextProfileId++; pr.username = username; pr.password = password;
        profiles.put(pr.id, pr);
        return pr;
    }

    /** A new activation code for the account, "e-mailed": printed to the log. */
    private void sendActivationCode(Profile pr) {
        pr.activationCode = String.format("%06d", random.nextInt(1_000_000));
        System.out.println("api-server: activation code for " + pr.username + ": " + pr.activationCode);
    }

    synchronized String activationCode(String username) {
        Profile pr = byName(username);
        return pr == null ? null : pr.activationCode;
    }

    synchronized void addAccount(String username, String password) {
        newProfile(username, password);
    }

    synchronized void grantVip(int profileId) {   // a paid month
        Profile pr = profiles.get(profileId);
        pr.vipUntil = Math.max(pr.vipUntil, System.currentTimeMillis() / 1000L) + 30 * 24 * 3600L;
    }

    synchronized void invalidateSessions() {
        sessions.clear();
    }

    private Profile byName(String username) {
        return profiles.values().stream().filter(x -> username.equalsIgnoreCase(x.username)).findFirst().orElse(null);
    }

    private String credentialsError(String user, String password, Profile self) {
        if (user == null || !user.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "USERNAME_NOT_EMAIL";
        if (user.length() > 64) return "USERNAME_TOO_LONG";
        if (password == null || password.length() < 8) return "PASSWORD_TOO_SHORT";
        if (strength(password) < 2) return "PASSWORD_TOO_SIMPLE";
        Profile owner = byName(user);
        return owner != null && owner != self ? "ALREADY_REGISTERED" : null;
    }

    /** 0..4: one point each for length 8+, length 12+, a digit, mixed case, a symbol. */
    static int strength(String pw) {
        if (pw == null) return 0;
        int s = (pw.length() >= 8 ? 1 : 0) + (pw.length() >= 12 ? 1 : 0) + (pw.matches(".*\\d.*") ? 1 : 0)
                + (pw.matches(".*[a-z].*") && pw.matches(".*[A-Z].*") ? 1 : 0) + (pw.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        return Math.min(4, s);
    }

    /** A QR code of the text as a base64 PNG, black modules on white. */
    static String qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            return base64Png(img);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code as dark text on a light background, a base64 PNG (the app decodes it with BitmapFactory). */
    static String captchaPng(String code) {
        BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 60);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 36));
        g.drawString(code, 20, 44);
        g.dispose();
        return base64Png(img);
    }

    private static String base64Png(BufferedImage img) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static JsonNode find(JsonNode list, int id) {
        for (JsonNode n : list) if (n.get("id").asInt() == id) return n;
        return null;
    }

    private static int parseInt(String s) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
    }

    /** True when version is lower than recommended ("1.2" < "1.10"); an unknown version is not. */
    static boolean older(String version, String recommended) {
        try {
            return ModuleDescriptor.Version.parse(version).compareTo(ModuleDescriptor.Version.parse(recommended)) < 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String evenHex() {
        return Long.toHexString(random.nextLong() & 0x7ffffffffffffffeL);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String sha256Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** catalog.json from the class path, else from stubs/ under the working directory. */
    private JsonNode loadCatalog() {
        try (InputStream in = Backend.class.getResourceAsStream("catalog.json")) {
            if (in != null) return mapper.readTree(in);
            return mapper.readTree(Files.readAllBytes(Paths.get("stubs/com/cylenia/apiserver/catalog.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
