/*
 * Computes integrity values for the app's installed package file, namely its length, CRC32, MD5
 * and SHA-256, and writes them in one debug log line. Creating an instance starts the work at once
 * on a new background thread, so the constructor returns before any hashing finishes. The results
 * are only logged, never returned or stored. Each hash helper opens and reads the file on its own,
 * so the file is read three times.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class SumCounter {
    public final String TAG = getClass().getName();
    public SumCounter(Context context) {
        getSums(context);
    }

    public final void getSums(Context context) {
        // Runs on a separate thread so reading and hashing the whole package file does not block
        // the caller; a missing SHA-256 provider or a read error only prints a stack trace.
        new Thread(() -> {
            try {
                String codePath = context.getPackageCodePath();
                long l = new File(codePath).length();

                String md5Sum = fileToMD5(codePath);
                String crcSum = crcSum(codePath);
                String sha256Sum = getFileChecksum(MessageDigest.getInstance("SHA-256"), new File(codePath));

                // The log line holds length, CRC, MD5 and SHA-256 separated by spaces; CRC and MD5
                // are uppercase hex while SHA-256 is lowercase.
                Log.d(TAG, "testcrcsummary: "+String.format("%d %s %s %s", l, crcSum, md5Sum, sha256Sum));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Returns the CRC32 as eight uppercase, zero-padded hex digits, e.g. a value of 0x1A2B becomes
     * "00001A2B"; on any read failure the checksum stays 0 and is formatted the same way.
     */
    public final String crcSum(String path) {
        long checksum = 0;
        try (FileInputStream fis = new FileInputStream(new File(path))) {
            CRC32 crc = new CRC32();

            CheckedInputStream cis = new CheckedInputStream(fis, crc);
            int read = 0;
            byte[] buf = new byte[80];
            // The loop body is empty because CheckedInputStream feeds every byte it reads into the
            // CRC32, so reading to end of stream is all that is needed.
            while ((read = cis.read(buf)) >= 0) {
            }

            checksum = crc.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.format("%08X", checksum);
    }

    /**
     * Streams the file through MD5 in 1024-byte blocks and returns null instead of throwing on any
     * failure; the finally block closes the stream whether hashing succeeded or not.
     */
    public final String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                // read returns -1 at end of stream, which ends the loop, and a read of 0 bytes
                // adds nothing to the digest.
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();

            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public final String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair, e.g.
            // byte 0x0A gives 266, "10a", then "0a"; masking with 0xff first turns negative bytes
            // into 0 to 255.
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toUpperCase();
    }

    /**
     * Static and usable with any MessageDigest, so the caller chooses the algorithm and supplies
     * the digest, which digest() resets at the end. It returns lowercase hex and lets I/O errors
     * propagate to the caller.
     */
    public static String getFileChecksum(MessageDigest digest, File file) throws IOException, IOException {
        //Get file input stream for reading the file content
        FileInputStream fis = new FileInputStream(file);

        //Create byte array to read data in chunks
        byte[] byteArray = new byte[1024];
        int bytesCount = 0;

        //Read file data and update in message digest
        while ((bytesCount = fis.read(byteArray)) != -1) {
            digest.update(byteArray, 0, bytesCount);
        };

        //close the stream; We don't need it now.
        fis.close();

        //Get the hash's bytes
        byte[] bytes = digest.digest();

        //Convert the hash bytes to hexadecimal format
        StringBuilder sb = new StringBuilder();
        for(int i=0; i< bytes.length ;i++)
        {
            // Same two-digit padding as convertHashToString, but the result is left lowercase.
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        //return complete hash
        return sb.toString();
    }
}
