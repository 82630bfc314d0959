/*
 * Stand-in for the DNS servers the app asks (which can't be reached here): one zone, served over
 * UDP DNS and over DNS over HTTP (RFC 8484 wire format, POST and GET), both in-process on
 * 127.0.0.1 with free ports. Served dnsjava reads the zone text and does the wire work; each
 * answer is looked up in the zone (names outside it are refused, missing names get NXDOMAIN).
 *
 *   DnsServer dns = DnsServer.start("zone.test.", "api A 127.0.0.1", "@ TXT \"text\"");
 *   dns.udpAddress() -> "127.0.0.1:PORT"; dns.dohUrl() -> "http://127.0.0.1:PORT/dns-query";
 *   dns.questions() -> the questions asked so far ("TXT zone.test."); dns.stop();
 */
package com.cylenia.dnsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.RRset;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SetResponse;
import org.xbill.DNS.Type;
import org.xbill.DNS.Zone;

public final class DnsServer {
    private final Zone zone;
    private final DatagramSocket udp;
    private final HttpServer http;
    private final List<String> questions = new CopyOnWriteArrayList<>();

    private DnsServer(Zone zone) throws IOException {
        this.zone = zone;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/dns-query", this::serveHttp);
    }

    /**
     * Starts both servers for the zone at origin, made of the given master-file lines (relative
     * names, TTL 0 so that no resolver keeps an answer). The zone's SOA and NS come first.
     */
    public static DnsServer start(String origin, String... records) throws IOException {
        String text = "$ORIGIN " + origin + "\n$TTL 0\n@ SOA ns hostmaster 1 60 60 60 0\n@ NS ns\n"
                + String.join("\n", records) + "\n";
        Zone zone = new Zone(Name.fromString(origin), new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        DnsServer server = new DnsServer(zone);
        Thread thread = new Thread(server::serveUdp, "dns-server");
        thread.setDaemon(true);
        thread.start();
        server.http.start();
        return server;
    }

    public String udpAddress() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    public String dohUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/dns-query";
    }

    /** The questions asked so far, over either transport, as "TYPE name." in order. */
    public List<String> questions() {
        return questions;
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    /** The reply to one query message: the zone's records for its question. */
    private byte[] answer(byte[] wire) throws IOException {
        Message query = new Message(wire);
        Record question = query.getQuestion();
        Message reply = new Message(query.getHeader().getID());
        reply.getHeader().setFlag(Flags.QR);
        if (query.getHeader().getFlag(Flags.RD)) {
            reply.getHeader().setFlag(Flags.RD);
        }
        if (question == null) {
            reply.getHeader().setRcode(Rcode.FORMERR);
            return reply.toWire();
        }
        reply.addRecord(question, Section.QUESTION);
        questions.add(Type.string(question.getType()) + " " + question.getName());
        if (!question.getName().subdomain(zone.getOrigin())) {
            reply.getHeader().setRcode(Rcode.REFUSED);
            return reply.toWire();
        }
        reply.getHeader().setFlag(Flags.AA);
        SetResponse found = zone.findRecords(question.getName(), question.getType());
        if (found.isSuccessful()) {
            for (RRset set : found.answers()) {
                for (Record record : set.rrs()) {
                    reply.addRecord(record, Section.ANSWER);
                }
            }
        } else if (found.isCNAME()) {
            reply.addRecord(found.getCNAME(), Section.ANSWER);
        } else if (found.isNXDOMAIN()) {
            reply.getHeader().setRcode(Rcode.NXDOMAIN);
        }
        return reply.toWire();
    }

    private void serveUdp() {
        byte[] buffer = new byte[512];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
                byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
                udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // a closed socket ends the loop; a message that can't be read gets no answer
            }
        }
    }

    /** RFC 8484: the query is the POST body, or the "dns" parameter (base64url) of a GET. */
    private void serveHttp(HttpExchange exchange) throws IOException {
        try {
            byte[] wire;
            if ("POST".equals(exchange.getRequestMethod())) {
                wire = exchange.getRequestBody().readAllBytes();
            } else {
                String query = String.valueOf(exchange.getRequestURI().getRawQuery());
                wire = Base64.getUrlDecoder().decode(query.replaceFirst("^.*\\bdns=([^&]*).*$", "$1"));
            }
            byte[] reply = answer(wire);
            exchange.getResponseHeaders().set("Content-Type", "application/dns-message");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (IOException | IllegalArgumentException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }
}
