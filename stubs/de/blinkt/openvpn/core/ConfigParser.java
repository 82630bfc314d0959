/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): reads an OpenVPN
 * config text and makes a VpnProfile of it. It checks what a connection needs (a server given by
 * "remote host [port] [proto]") and refuses broken configs; options it does not know are accepted.
 */
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    /** The config text cannot be used. */
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Option name to the argument lists of each line that set it, in order. */
    private final Map<String, List<List<String>>> options = new HashMap<>();

    /**
     * Reads the config: one option per line with its arguments, "#" or ";" lines are comments,
     * and "&lt;name&gt; ... &lt;/name&gt;" blocks hold inline files (such as the CA certificate),
     * stored as the option's single argument.
     */
    public void j(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        while ((line = lines.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
                continue;
            }
            if (trimmed.startsWith("<") && trimmed.endsWith(">") && !trimmed.startsWith("</")) {
                String name = trimmed.substring(1, trimmed.length() - 1);
                String end = "</" + name + ">";
                StringBuilder content = new StringBuilder();
                String blockLine;
                while ((blockLine = lines.readLine()) != null && !blockLine.trim().equals(end)) {
                    content.append(blockLine).append('\n');
                }
                if (blockLine == null) {
                    throw new ConfigParseError("Missing " + end);
                }
                List<String> args = new ArrayList<>();
                args.add(content.toString());
                addOption(name, args);
                continue;
            }
            List<String> words = split(trimmed);
            addOption(words.get(0), words.subList(1, words.size()));
        }
    }

    /**
     * Makes the profile of the config read. Refuses a config without a server ("remote"), with a
     * port that is not 1-65535, or with a protocol other than UDP or TCP.
     */
    public VpnProfile d() throws ConfigParseError {
        List<List<String>> remotes = options.get("remote");
        if (remotes == null) {
            throw new ConfigParseError("No server (remote) in the config");
        }
        for (List<String> remote : remotes) {
            if (remote.isEmpty()) {
                throw new ConfigParseError("remote without a host");
            }
            if (remote.size() > 1) {
                checkPort(remote.get(1));
            }
            if (remote.size() > 2) {
                checkProtocol(remote.get(2));
            }
        }
        List<List<String>> ports = options.get("port");
        if (ports != null) {
            for (List<String> port : ports) {
                checkPort(port.isEmpty() ? "" : port.get(0));
            }
        }
        List<List<String>> protocols = options.get("proto");
        if (protocols != null) {
            for (List<String> protocol : protocols) {
                checkProtocol(protocol.isEmpty() ? "" : protocol.get(0));
            }
        }
        return new VpnProfile();
    }

    private void addOption(String name, List<String> args) {
        List<List<String>> lines = options.get(name);
        if (lines == null) {
            lines = new ArrayList<>();
            options.put(name, lines);
        }
        lines.add(new ArrayList<>(args));
    }

    /** Splits an option line on blanks; double quotes keep blanks inside one argument. */
    private static List<String> split(String line) throws ConfigParseError {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                inWord = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (quoted) {
            throw new ConfigParseError("Unclosed quote in: " + line);
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }

    private static void checkPort(String port) throws ConfigParseError {
        try {
            int value = Integer.parseInt(port);
            if (value >= 1 && value <= 65535) {
                return;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new ConfigParseError("Not a port: " + port);
    }

    private static void checkProtocol(String protocol) throws ConfigParseError {
        if (!protocol.startsWith("udp") && !protocol.startsWith("tcp")) {
            throw new ConfigParseError("Not a protocol: " + protocol);
        }
    }
}
