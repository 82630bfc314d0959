/*
 * Resolves a host name to one IPv4 address over DNS-over-HTTPS, trying three fixed public resolver
 * URLs in order on a background thread. It hands the first non-blank answer, or an empty string if
 * every server fails, to a listener on the main thread. Each attempt builds a raw DNS query with
 * getDnsByteFrame, POSTs it as a dns-message body, reads the whole reply and pulls out the first A
 * record with parseDnsResponse. A volatile flag makes resolveIps ignore calls while a lookup runs,
 * and sendResult clears it at the end.
 */
package com.cylenia.vpn.dns;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {
    public static final String TAG = "DnsResolver";
    /**
     * Passed unchanged to getDnsByteFrame, which splits it on dots into labels, so any scheme or
     * path would end up inside those labels.
     */
    public String urlToResolve = "";

    public interface AddressResolvedListener{
        void onAddressesResolved(String address);
    }

    /**
     * If this is null, results are dropped, but the in-progress flag is still cleared.
     */
    public AddressResolvedListener addressResolvedListener = null;

    public DnsResolver(String urlToResolve, AddressResolvedListener addressResolvedListener){
        this.urlToResolve = urlToResolve;
        this.addressResolvedListener = addressResolvedListener;
        dnsServers = getDnsServers();
    }

    /**
     * Builds a new list on each call; the order here is the order resolveIps tries the servers.
     */
    public final List<String> getDnsServers(){
        List<String> dnsServersList = new ArrayList<>();
        dnsServersList.add("https://8.8.4.4/dns-query");
        dnsServersList.add("https://8.8.8.8/dns-query");
        dnsServersList.add("https://1.1.1.1/dns-query");
        return dnsServersList;
    }

    public List<String> dnsServers;
    /**
     * volatile so the worker thread's reset in sendResult is seen by whichever thread next calls
     * resolveIps.
     */
    public volatile boolean ipResolveInProgress = false;

    public void resolveIps(){
        // A call made while a lookup is running returns at once, and only the running lookup
        // reports a result.
        if(ipResolveInProgress){
            return;
        }

        ipResolveInProgress = true;
        Thread dnsScanningThread = new Thread(){
            @Override
            public void run() {
                String ip = "";
                for(int i = 0; i<dnsServers.size(); i++){
                    try {
                        // An IOException, such as a timeout or an HTTP error status, is only
                        // printed; ip stays blank or null, so the loop moves on to the next
                        // server.
                        ip = dnsRequest(dnsServers.get(i), urlToResolve);
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                    // parseDnsResponse gives null for an empty body and "" when there is no A
                    // record, and both count as a failure here.
                    if(ip != null && !ip.isBlank()){
                        sendResult(ip);
                        return;
                    }
                }
                // Reached only after every server has failed; the empty string tells the listener
                // no address was found.
                sendResult("");
            }
        };
        dnsScanningThread.start();
    }

    public final void sendResult(String address){
        if(addressResolvedListener!=null) {
            // Posting to the main looper lets the listener update the UI, but the flag below is
            // cleared on the worker thread, possibly before the listener runs.
            new Handler(Looper.getMainLooper()).post(()->{
                addressResolvedListener.onAddressesResolved(address);
            });
        }
        ipResolveInProgress = false;
    }

    public final String dnsRequest(String dnsServer, String urlToResolve) throws IOException {
        URL url = new URL(dnsServer);
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        // Each 3000 ms limit applies separately, once to connecting and again to each blocking
        // read, so one server attempt is bounded per step but not in total.
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        connection
                .setRequestProperty("content-type", "application/dns-message");
        connection.setRequestProperty("accept", "application/dns-message");
        connection.setDoOutput(true);
        // Closing the output stream before asking for input sends the complete query body first.
        try (OutputStream os = connection.getOutputStream()) {
            byte[] dnsFrame = getDnsByteFrame(urlToResolve);
            os.write(dnsFrame, 0, dnsFrame.length);
        }

        byte[] dnsResponse;
        // The reply length is not known ahead, so the body is read in 1024-byte chunks until end
        // of stream; disconnect in finally runs even if reading throws.
        try (InputStream is = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
            dnsResponse = buffer.toByteArray();
        } finally {
            connection.disconnect();
        }
        String ip = parseDnsResponse(dnsResponse);
        return ip;
    }

    /**
     * Reads a wire-format DNS reply: a header of six big-endian shorts, then the question, then
     * the answer records, and returns the first A record as dotted decimal.
     */
    public static String parseDnsResponse( byte[] dnsData) throws IOException {
        if(dnsData == null || dnsData.length==0) {
            return null;
        }
        DataInputStream dnsReader = new DataInputStream(
                new ByteArrayInputStream(dnsData));
        short transactionId = dnsReader.readShort();
        System.out.println("Transaction ID: 0x"
                + String.format("%x", transactionId));

        short flags = dnsReader.readShort();
        System.out.println("Flags: 0x" + String.format("%x", flags));

        short questions = dnsReader.readShort();
        System.out.println("Questions: 0x" + String.format("%x", questions));

        short answerRRs = dnsReader.readShort();
        System.out.println("Answers RRs: 0x" + String.format("%x", answerRRs));

        short authorityRRs = dnsReader.readShort();
        System.out.println("Authority RRs: 0x"
                + String.format("%x", authorityRRs));

        short additionalRRs = dnsReader.readShort();
        System.out.println("Additional RRs: 0x"
                + String.format("%x", additionalRRs));

        // With no answers it returns "" rather than null.
        if(answerRRs==0) {
            return "";
        }

        // Steps over the question name label by label: each length byte is followed by that many
        // bytes, and the zero byte ends the name.
        for (byte recordLen; (recordLen = dnsReader.readByte()) > 0;) {
            byte[] record = new byte[recordLen];

            for (int i = 0; i < recordLen; i++) {
                record[i] = dnsReader.readByte();
            }

            System.out.println("Record: " + new String(record, "UTF-8"));
        }

        // The question's type and class come right after its name and are only logged.
        short recordType = dnsReader.readShort();
        System.out.println("Record Type: 0x" + String.format("%x", recordType));

        short recordClass = dnsReader.readShort();
        System.out.println("Class: 0x" + String.format("%x", recordClass));

        short type = 0;
        short len = 0;
        // Each answer is read as a name pointer, type, class, TTL and data length; records that
        // are not type 1 (A) have their data skipped, with len masked by 0xFFFF so it counts as
        // unsigned, until the first A record leaves the reader at its data.
        for (int answer = 0; answer < answerRRs; answer++) {
            // These two bytes stand for the answer's name, which fits a compressed pointer to an
            // earlier name.
            short field = dnsReader.readShort();
            System.out.println("Field: 0x" + String.format("%x", field));

            type = dnsReader.readShort();
            System.out.println("Type: 0x" + String.format("%x", type));

            short class2 = dnsReader.readShort();
            System.out.println("Class: 0x" + String.format("%x", class2));

            int ttl = dnsReader.readInt();
            System.out.println("TTL: 0x" + String.format("%x", ttl));

            len = dnsReader.readShort();
            System.out.println("Len: 0x" + String.format("%x", len));

            if (type == 1) {
                break;
            }
            dnsReader.skipBytes(len & 0xFFFF);
        }
        // If no answer had type 1, no address is returned.
        if (type != 1) {
            return "";
        }

        System.out.print("Address: ");
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                build.append(".");
            }

            // Each data byte is masked with 0xFF to turn the signed value into 0..255, so a byte
            // read as -1 prints as 255; an A record's length of 4 gives four dotted numbers.
            int x = dnsReader.readByte();
            x = x & 0xFF;
            build.append(String.format("%d", x));
        }

        return build.toString();
    }

    /**
     * Builds a query with one question and no records; the 0x0100 flags set the standard
     * recursion-desired bit.
     */
    public static byte[] getDnsByteFrame(String record) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        DataOutputStream dos = new DataOutputStream(stream);

        dos.writeShort(0x1133); // ID
        dos.writeShort(0x0100); // flags
        dos.writeShort(0x0001); // questions
        dos.writeShort(0x0000); // answers
        dos.writeShort(0x0000); // authority
        dos.writeShort(0x0000); // additional

        String[] parts = record.split("\\.");
        System.out.println(record+" has "+parts.length+" parts");
        for (int i = 0; i < parts.length; i++) {
            System.out.println("Writing: "+parts[i]);
            byte[] buff = parts[i].getBytes("UTF-8");
            dos.writeByte(buff.length);
            dos.write(buff);
        }
        dos.writeByte(0x00); // end

        dos.writeShort(0x0001); // query type (1 = A)
        dos.writeShort(0x0001); // query class ( 1 = IN)

        // These bytes are the body POSTed by dnsRequest.
        byte[] toSend = stream.toByteArray();
        return toSend;
    }
}
